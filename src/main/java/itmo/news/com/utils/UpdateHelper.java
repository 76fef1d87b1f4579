/*
 * Checks for a newer app version. startUpdate requests the URL held by ITMOUpdateProperty and
 * compares the reply's versionCode with the installed one. It then offers a download dialog or
 * shows an up-to-date toast. The optional listener learns the outcome after that UI has been
 * shown.
 */
package itmo.news.com.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * 检查更新: 服务器版本较新时弹框提示下载
 */
public class UpdateHelper {
	private Context context;
	private ITMOUpdateProperty property;
	private OnUpdateListener listener;
	/**
	 * Defaults to true, so the up-to-date toast appears unless setShowToast(false) is called
	 * before startUpdate.
	 */
	private boolean showToast = true;

	public interface OnUpdateListener {
		void onUpdate(boolean hasNew);
	}

	public UpdateHelper(Context context, ITMOUpdateProperty property, OnUpdateListener listener) {
		this.context = context;
		this.property = property;
		this.listener = listener;
	}

	/** 已是最新版本时是否提示 */
	public void setShowToast(boolean showToast) {
		this.showToast = showToast;
	}

	public void startUpdate() {
		new AQuery(context).ajax(property.getUrl(), JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null reply (failed request or unparseable body) or a missing versionCode
				// (optInt gives 0) never counts as newer; server 3 against installed 2 is newer,
				// while 2 against 2 is not.
				boolean hasNew = json != null && json.optInt("versionCode") > property.getVersionCode();
				if (hasNew) {
					showUpdateDialog(json);
				} else if (showToast) {
					ToastUtil.showShort(context, "已是最新版本");
				}
				// Called for every reply, after the dialog or toast, with hasNew false in the
				// no-reply case too.
				if (listener != null) {
					listener.onUpdate(hasNew);
				}
			}
		});
	}

	private void showUpdateDialog(final JSONObject json) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + json.optString("versionName"))
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download link is the reply's "url" field, opened with ACTION_VIEW;
						// the negative button has no listener and only dismisses.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("url"))));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
