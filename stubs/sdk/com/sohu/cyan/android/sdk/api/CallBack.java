// Stand-in for the Sohu Cyan comments SDK (not served by any registry here): the callback of a call.
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {
	void success();

	void error(CyanException e);
}
