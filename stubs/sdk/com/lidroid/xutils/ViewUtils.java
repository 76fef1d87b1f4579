// Stand-in for xUtils 2 (not served by any registry here): the project declares no injected views, so there is
// nothing to bind.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {

	public static void inject(Activity activity) {
	}
}
