// Stand-in for the Sohu Cyan comments SDK (not served by any registry here): the account linked to the comments.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
	public String isv_refer_id;
	public String nickname;
	public String img_url;
}
