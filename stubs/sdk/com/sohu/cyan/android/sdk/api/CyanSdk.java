// Stand-in for the Sohu Cyan comments SDK (not served by any registry here): it keeps the linked account and
// shows a plain comment bar at the bottom of the page; there is no comment service behind it.
package com.sohu.cyan.android.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.entity.AccountInfo;

public class CyanSdk {
	private static CyanSdk instance;
	private AccountInfo accountInfo;

	public static CyanSdk getInstance(Context context) {
		if (instance == null) {
			instance = new CyanSdk();
		}
		return instance;
	}

	public void setAccountInfo(AccountInfo accountInfo, CallBack callBack) {
		this.accountInfo = accountInfo;
		callBack.success();
	}

	public void addCommentToolbar(Activity activity, String topicId, String title, String url) {
		TextView bar = new TextView(activity);
		bar.setText(accountInfo == null ? "写评论..." : accountInfo.nickname + "：写评论...");
		bar.setBackgroundColor(Color.LTGRAY);
		bar.setPadding(20, 20, 20, 20);
		activity.addContentView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}
}
