/*
 * Builds a plain-text send intent and hands it to UMShareAPI, together with the caller's listener.
 */
package itmo.news.com.utils;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

/**
 * 分享: 经系统的分享面板发出, 结果由 UMShareAPI.onActivityResult 交给 listener
 */
public class UMengShare {

	public static void share(Activity activity, String title, String text, String url, String icon, UMShareListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The body joins title, text and url with single spaces, so "T", "x" and "u" give "T x u";
		// the title also goes into EXTRA_SUBJECT.
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + text + " " + url);
		UMShareAPI.get(activity).doShare(activity, intent, listener);
	}
}
