// Stand-in for the Baidu analytics SDK (not served by any registry here): it only logs the calls, it sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	public static void onResume(Context context) {
		Log.d("StatService", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("StatService", "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String id, String label, int count) {
		Log.d("StatService", "event " + id + " " + label + " " + count);
	}
}
