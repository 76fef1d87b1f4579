/*
 * Phone-number login screen. The button reads the phone and password fields, shows a progress
 * dialog and sends the login request, and onBoardCast handles the reply. On success it stores the
 * user in SimpleAppliaction.userModel, saves the credentials and the login type, links the account
 * to CyanSdk, broadcasts MainActivity.DYNAMICACTION and finishes with RESULT_OK.
 */
package itmo.news.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

import itmo.news.com.ITMOBaseActivity;
import itmo.news.com.R;
import itmo.news.com.appliaction.SimpleAppliaction;
import itmo.news.com.model.LogingModel;
import itmo.news.com.model.UserModel;
import itmo.news.com.utils.CommandHelper;
import itmo.news.com.utils.PreferencesUtil;
import itmo.news.com.utils.ToastUtil;

/**
 * 手机号登录
 */
public class LoginActivity extends ITMOBaseActivity implements View.OnClickListener {
	private AQuery aq;
	private EditText et_phone;
	private EditText et_pass;
	/**
	 * Kept in fields so onBoardCast can save exactly the values that were sent.
	 */
	private String phone;
	private String pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitle("登录");
		aq = new AQuery(this);
		doInitFindView();
	}

	@Override
	public void doInitFindView() {
		et_phone = (EditText) findViewById(R.id.login_phone);
		et_pass = (EditText) findViewById(R.id.login_pass);
		findViewById(R.id.login_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The phone is trimmed; the password is sent as typed, spaces included.
		phone = et_phone.getText().toString().trim();
		pass = et_pass.getText().toString();
		showProgressDialog("正在登录...");
		CommandHelper.login(aq, this, this, phone, pass);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Every callback closes the dialog first, whatever the outcome.
		closeProgressDialog();
		if (what == 3) {
			ToastUtil.showShort(this, R.string.no_network_connection);
		}
		// Only login answers go on from here. CommandHelper puts the request key at index 3 of a
		// login answer, after msg, status and user.
		if (what != 1 || !params[3].equals(CommandHelper.LOGIN)) {
			return;
		}
		// Any status other than 1 toasts the server msg from params[0] and keeps the screen open.
		// For example, status 0 leaves the user here to try again.
		if (Integer.parseInt(params[1].toString()) != 1) {
			ToastUtil.showShort(this, params[0].toString());
			return;
		}
		SimpleAppliaction.userModel = (UserModel) params[2];
		PreferencesUtil.setUsername(phone);
		PreferencesUtil.setPassword(pass);
		PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
		CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id()); // 设置推送别名
		//畅言SDK 关联账号
		AccountInfo account = new AccountInfo();
		account.isv_refer_id = SimpleAppliaction.userModel.getUid();
		account.nickname = SimpleAppliaction.userModel.getUsername();
		account.img_url = SimpleAppliaction.userModel.getIcon();
		CyanSdk.getInstance(this).setAccountInfo(account, new CallBack() {
			@Override
			public void success() {
			}

			@Override
			public void error(CyanException e) {
			}
		});
		CommandHelper.saveObject(new LogingModel("PHONE", phone, pass), "LOGINGMODEL");
		sendBroadcast(new Intent(MainActivity.DYNAMICACTION));
		setResult(RESULT_OK);
		finish();
	}
}
