// Stand-in for the UMeng share SDK (not served by any registry here): the result of a share.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
	void onResult(SHARE_MEDIA media);

	void onError(SHARE_MEDIA media, Throwable t);

	void onCancel(SHARE_MEDIA media);
}
