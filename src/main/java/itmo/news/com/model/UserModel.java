/*
 * Logged-in user parsed from the "data" object of a login answer. Missing keys default to an empty
 * string or 0. icon stays null when the key is absent or JSON null, and bindState is true only
 * when the value equals 1.
 */
package itmo.news.com.model;

import org.json.JSONObject;

/**
 * 登录用户
 */
public class UserModel {
	private String user_id;
	private String uid;
	private String username;
	private String icon;
	private boolean bindState;

	public UserModel(JSONObject json) {
		user_id = json.optString("user_id");
		uid = json.optString("uid");
		username = json.optString("username");
		icon = json.isNull("icon") ? null : json.optString("icon");
		bindState = json.optInt("bindState") == 1;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isBindState() {
		return bindState;
	}
}
