// Stand-in for the UMeng share SDK (not served by any registry here): a share goes out through the device's
// share chooser, and the activity's forwarded result reaches the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	private static final int REQUEST_SHARE = 10103;
	private static UMShareAPI instance;
	private UMShareListener listener;

	public static UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void doShare(Activity activity, Intent intent, UMShareListener listener) {
		this.listener = listener;
		activity.startActivityForResult(Intent.createChooser(intent, "分享到"), REQUEST_SHARE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SHARE || listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			listener.onResult(SHARE_MEDIA.MORE);
		} else {
			listener.onCancel(SHARE_MEDIA.MORE);
		}
		listener = null;
	}
}
