/*
 * Keeps user and app settings as strings in one private SharedPreferences file. Each key has a
 * named getter and setter, and all of them go through the private set and get helpers. Reading a
 * key that was never set gives an empty string, so callers test for "" rather than null.
 */
package itmo.news.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import itmo.news.com.appliaction.SimpleAppliaction;

public class PreferencesUtil {

	/**
	 * Looked up on every call through SimpleAppliaction.context, so that context must be set
	 * before first use.
	 */
	private static SharedPreferences sp() {
		return SimpleAppliaction.context.getSharedPreferences("itmo", Context.MODE_PRIVATE);
	}

	private static void set(String key, String value) {
		// apply writes to disk in the background, but the new value is visible to get immediately.
		sp().edit().putString(key, value).apply();
	}

	private static String get(String key) {
		return sp().getString(key, "");
	}

	public static void setUsername(String username) {
		set("username", username);
	}

	public static String getUsername() {
		return get("username");
	}

	public static void setPassword(String password) {
		set("password", password);
	}

	public static String getPassword() {
		return get("password");
	}

	public static void setIcon(String icon) {
		set("icon", icon);
	}

	public static String getIcon() {
		return get("icon");
	}

	public static void setIconLocal(String iconLocal) {
		set("iconLocal", iconLocal);
	}

	public static String getIconLocal() {
		return get("iconLocal");
	}

	public static void setChannel(String channel) {
		set("channel", channel);
	}

	public static String getChannel() {
		return get("channel");
	}

	public static void setLanguage(String language) {
		set("language", language);
	}

	public static String getLanguage() {
		return get("language");
	}
}
