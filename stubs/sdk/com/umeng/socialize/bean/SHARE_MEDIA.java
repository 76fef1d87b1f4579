// Stand-in for the UMeng share SDK (not served by any registry here): the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	MORE
}
