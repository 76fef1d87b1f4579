/*
 * Holds the update-check address from CommandHelper together with the installed app's versionCode,
 * which UpdateHelper compares against the server's reply.
 */
package itmo.news.com.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 更新检查的地址和当前版本
 */
public class ITMOUpdateProperty {
	private String url = CommandHelper.APP_VERSION;
	private int versionCode;

	public ITMOUpdateProperty(Context context) {
		try {
			// If the package lookup fails the code stays 0, so any positive versionCode from the
			// server counts as newer.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getUrl() {
		return url;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
