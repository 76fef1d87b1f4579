/*
 * Account-security screen that shows the logged-in user's name and a logout button. The button
 * sends the logout request, and onBoardCast toasts the server msg and finishes with RESULT_OK when
 * the status is 1.
 */
package itmo.news.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;

import itmo.news.com.ITMOBaseActivity;
import itmo.news.com.R;
import itmo.news.com.appliaction.SimpleAppliaction;
import itmo.news.com.utils.CommandHelper;
import itmo.news.com.utils.ToastUtil;

/**
 * 账号安全: 当前账号和退出登录
 */
public class SafetyActivity extends ITMOBaseActivity {
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety);
		initTitle("账号安全");
		aq = new AQuery(this);
		((TextView) findViewById(R.id.safety_name)).setText(SimpleAppliaction.userModel.getUsername());
		findViewById(R.id.safety_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("正在退出...");
				CommandHelper.logout(aq, SafetyActivity.this);
			}
		});
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		closeProgressDialog();
		// A logout answer carries msg, status and key at indices 0 to 2, so the key is checked at
		// params[2].
		if (what == 1 && params[2].equals(CommandHelper.LOGOUT)) {
			ToastUtil.showShort(this, params[0].toString());
			if (Integer.parseInt(params[1].toString()) == 1) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
