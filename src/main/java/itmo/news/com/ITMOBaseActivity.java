/*
 * Base activity that every screen here extends. It gives empty hooks for finding views, loading
 * data and network responses, one progress dialog that showProgressDialog and closeProgressDialog
 * share, and a title bar whose back button finishes the screen.
 */
package itmo.news.com;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import itmo.news.com.interfaces.IResponse;

/**
 * 所有界面的基类
 */
public class ITMOBaseActivity extends FragmentActivity implements IResponse {
	/**
	 * Created on the first showProgressDialog and reused afterwards, so later calls only change
	 * the message.
	 */
	private ProgressDialog progressDialog;

	/** 查找控件 */
	public void doInitFindView() {
	}

	/** 初始化数据 */
	public void doInitData() {
	}

	@Override
	public void onBoardCast(int what, Object... params) {
	}

	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void closeProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 标题栏: 标题和返回 */
	protected void initTitle(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
