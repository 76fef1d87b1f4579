/*
 * Lists the packages installed on the device as InstalledAppInfo entries that hold only their
 * package names.
 */
package itmo.news.com.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

	/** 已安装的应用 */
	public static List<InstalledAppInfo> getInstalledAppList(Context context) {
		List<InstalledAppInfo> list = new ArrayList<InstalledAppInfo>();
		// Flag 0 asks PackageManager for basic package info with no extra sections; the list is
		// new on each call and empty when nothing is returned.
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			list.add(new InstalledAppInfo(info.packageName));
		}
		return list;
	}
}
