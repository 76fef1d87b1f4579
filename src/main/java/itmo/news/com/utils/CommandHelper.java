/*
 * Central client for the app's server calls over AQuery. Each public request builds its parameters
 * and goes through the private ajax method. That method checks the network, attaches cookies and,
 * on reply, lets answer turn the JSON into the argument array that reaches the listener with what
 * 1. A login answer with status 1 replaces the stored session cookies that later requests send. A
 * logout answer clears them together with the current user.
 */
package itmo.news.com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import itmo.news.com.appliaction.SimpleAppliaction;
import itmo.news.com.interfaces.IResponse;
import itmo.news.com.model.GiftModel2;
import itmo.news.com.model.UserModel;

/**
 * 所有服务器请求. 应答以 onBoardCast(1, ...) 交回, 参数的排列即各调用方读取的顺序;
 * 每个应答都带着请求的地址模板, 调用方以它区分应答. 无网络时 onBoardCast(3).
 */
public class CommandHelper {
	/**
	 * These keys double as switch labels in answer, so each must stay a distinct compile-time
	 * constant.
	 */
	public static final String LOGIN = "http://mobile.newsapp.example/user/login";
	public static final String LOGIN_QQ = "http://mobile.newsapp.example/user/qq";
	public static final String LOGIN_WEIXIN = "http://mobile.newsapp.example/user/weixin";
	/**
	 * For templates with %s, the filled-in address is sent but the bare template stays the key.
	 * For example, IS_LIKE with id 7 is sent with 7 in it, yet answered under IS_LIKE.
	 */
	public static final String LIKE = "http://mobile.newsapp.example/user/like?id=%s&type=%s";
	public static final String IS_LIKE = "http://mobile.newsapp.example/user/islike?id=%s&type=%s";
	public static final String REG_CHANNEL = "http://mobile.newsapp.example/user/regchannel";
	public static final String GIFT_DATA = "http://mobile.news.example/user/libaoone?id=%s";
	public static final String GIFT_GET = "http://mobile.news.example/user/libaolingqu20?gift_id=%s";
	public static final String GIFT_CODE = "http://mobile.news.example/user/captcha";
	/**
	 * %d takes the number of words; getTip passes 10.
	 */
	public static final String KEYWORD = "http://mobile.news-app.example/keyword/show_128?num=%d";
	public static final String INIT = "http://mobile.news-app.example/user/init";
	public static final String LOGOUT = "http://mobile.news-app.example/user/logout";
	public static final String CHANGE_ICON = "http://mobile.news-app.example/user/changeIcon";
	public static final String POINT_DETAIL = "http://mobile.news-app.example/user/pointDetail";
	public static final String SHARE_TASK = "http://mobile.news-app.example/user/sharetask";
	public static final String GAME_VERSION = "http://mobile.news-app.example/game/version";
	public static final String APP_VERSION = "http://mobile.news-app.example/app/version";

	/** 登录时服务器给的会话 cookie */
	private static List<String> cookieNames = new ArrayList<String>();
	/**
	 * Parallel to cookieNames: index i of each list forms one cookie, and answer fills and clears
	 * both together.
	 */
	private static List<String> cookieValues = new ArrayList<String>();

	public static Object readObject(String key) {
		return CommonUtil.readObject(key);
	}

	public static void saveObject(Serializable object, String key) {
		CommonUtil.saveObject(object, key);
	}

	/** 推送别名: 没有推送 SDK, 只保存 */
	public static void setAlias(Context context, String alias) {
		saveObject(alias, "alias");
	}

	/** 取出会话 cookie */
	public static void setCookie3(List<String> names, List<String> values, Context context) {
		// Appends rather than replaces, so entries already in the caller's lists stay in front.
		// The caller gets its own copies, so a later login does not change them.
		names.addAll(cookieNames);
		values.addAll(cookieValues);
	}

	public static void login(AQuery aq, Context context, IResponse listener, String phone, String pass) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("pass", pass);
		ajax(aq, LOGIN, LOGIN, params, listener, null);
	}

	public static void loginQQ(AQuery aq, Context context, IResponse listener, String name, String openid, String gender,
			String figureurl, String access_token, String expires_time, String pay_token) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("openid", openid);
		params.put("gender", gender);
		params.put("figureurl", figureurl);
		params.put("access_token", access_token);
		params.put("expires_time", expires_time);
		params.put("pay_token", pay_token);
		ajax(aq, LOGIN_QQ, LOGIN_QQ, params, listener, null);
	}

	public static void loginWeiXin(AQuery aq, Context context, IResponse listener, String nickname, String openid, int sex,
			String language, String city, String province, String country, String access_token) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nickname", nickname);
		params.put("openid", openid);
		params.put("sex", sex);
		params.put("language", language);
		params.put("city", city);
		params.put("province", province);
		params.put("country", country);
		params.put("access_token", access_token);
		ajax(aq, LOGIN_WEIXIN, LOGIN_WEIXIN, params, listener, null);
	}

	/** 检查会话是否还有效; 没有会话时无需检查 */
	public static void init(AQuery aq, IResponse listener) {
		// Empty cookie lists mean no login has succeeded since the process started, or a logout
		// came after it. In that case no request is sent and the listener is not called at all.
		if (!cookieNames.isEmpty()) {
			ajax(aq, INIT, INIT, null, listener, null);
		}
	}

	public static void logout(AQuery aq, IResponse listener) {
		ajax(aq, LOGOUT, LOGOUT, null, listener, null);
	}

	public static void getUserDetail(AQuery aq, IResponse listener) {
		ajax(aq, POINT_DETAIL, POINT_DETAIL, null, listener, null);
	}

	public static void uploadPictures(AQuery aq, IResponse listener, File file, Uri uri) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("file", file);
		ajax(aq, CHANGE_ICON, CHANGE_ICON, params, listener, uri);
	}

	public static void getTip(AQuery aq, IResponse listener) {
		ajax(aq, KEYWORD, String.format(KEYWORD, 10), null, listener, null);
	}

	public static void getGameVersion(AQuery aq, Context context, IResponse listener) {
		ajax(aq, GAME_VERSION, GAME_VERSION, null, listener, null);
	}

	public static void getShareTask(AQuery aq) {
		// With no listener, answer still parses the reply but no one is called, and the no-network
		// case returns quietly.
		ajax(aq, SHARE_TASK, SHARE_TASK, null, null, null);
	}

	/** 第三方登录后上报注册渠道 */
	public static void setMobileUserRegChannnel(Context context, AQuery aq, String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("channel", PreferencesUtil.getChannel());
		ajax(aq, REG_CHANNEL, REG_CHANNEL, params, null, null);
	}

	public static void getGiftData(AQuery aq, IResponse listener, String giftId) {
		ajax(aq, GIFT_DATA, String.format(GIFT_DATA, giftId), null, listener, null);
	}

	/** 验证码图片: onBoardCast(100, url, bitmap) */
	public static void getGiftCode(AQuery aq, Context context, final IResponse listener, List<String> names, List<String> values) {
		// Image requests skip the JSON path and its network check. The listener gets what 100 with
		// the key and whatever bitmap AQuery delivers.
		AjaxCallback<Bitmap> cb = new AjaxCallback<Bitmap>() {
			@Override
			public void callback(String url, Bitmap bitmap, AjaxStatus status) {
				listener.onBoardCast(100, GIFT_CODE, bitmap);
			}
		};
		// Cookies come from the caller's lists, so the caller can send the same cookies with this
		// image and with getGift2.
		addCookies(cb, names, values);
		aq.ajax(GIFT_CODE, Bitmap.class, cb);
	}

	/** 领取礼包 */
	public static void getGift2(AQuery aq, Context context, String giftId, IResponse listener, String code, List<String> names, List<String> values) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		// Uses the eight-argument ajax, so for this request the caller's cookie lists replace the
		// stored session cookies.
		ajax(aq, GIFT_GET, String.format(GIFT_GET, giftId), params, listener, null, names, values);
	}

	public static void IsCollection(AQuery aq, IResponse listener, String id, String type) {
		ajax(aq, IS_LIKE, String.format(IS_LIKE, id, type), null, listener, null);
	}

	/** 收藏或取消收藏 */
	public static void SetCollection(AQuery aq, IResponse listener, String id, String type, int flag) {
		ajax(aq, LIKE, String.format(LIKE, id, type), null, listener, null);
	}

	private static void ajax(AQuery aq, String key, String url, Map<String, Object> params, IResponse listener, Object extra) {
		ajax(aq, key, url, params, listener, extra, cookieNames, cookieValues);
	}

	private static void ajax(AQuery aq, final String key, String url, Map<String, Object> params, final IResponse listener,
			final Object extra, List<String> names, List<String> values) {
		// Checked before any request is built. Without a network the listener gets what 3 and
		// nothing is sent.
		if (!NetWorkUtil.isNetworkAvailable(aq.getContext())) {
			if (listener != null) {
				listener.onBoardCast(3);
			}
			return;
		}
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null JSON is reported as what 3, the same as having no network.
				if (json == null) {
					if (listener != null) {
						listener.onBoardCast(3);
					}
					return;
				}
				// answer runs even without a listener, so a login or logout reply still updates
				// the cookies and, on logout, the user.
				Object[] answer = answer(key, json, status, extra);
				if (listener != null) {
					listener.onBoardCast(1, answer);
				}
			}
		};
		cb.url(url).type(JSONObject.class);
		// AQuery sends a GET when there are no params and a POST when there are. The File value
		// from uploadPictures makes it a multipart upload.
		if (params != null) {
			cb.params(params);
		}
		addCookies(cb, names, values);
		aq.ajax(cb);
	}

	private static void addCookies(AjaxCallback<?> cb, List<String> names, List<String> values) {
		// Pairs cookies by index and sizes the loop by names, so values must be at least as long
		// as names.
		for (int i = 0; i < names.size(); i++) {
			cb.cookie(names.get(i), values.get(i));
		}
	}

	/** 把服务器的 JSON 排成调用方读取的参数 */
	private static Object[] answer(String key, JSONObject json, AjaxStatus status, Object extra) {
		// Read from every reply, defaulting to an empty string and 0 when absent.
		String msg = json.optString("msg");
		int state = json.optInt("status");
		switch (key) {
			case LOGIN:
			case LOGIN_QQ:
			case LOGIN_WEIXIN:
				UserModel user = null;
				// Only a status-1 login builds a user and replaces the cookies, clearing the lists
				// first so cookies from an earlier login do not stay beside the new ones. A failed
				// login keeps the old cookies and returns a null user.
				if (state == 1) {
					user = new UserModel(json.optJSONObject("data"));
					cookieNames.clear();
					cookieValues.clear();
					for (Cookie cookie : status.getCookies()) {
						cookieNames.add(cookie.getName());
						cookieValues.add(cookie.getValue());
					}
				}
				// The order is msg, status, user, key, which LoginActivity reads as params[1],
				// params[2] and params[3].
				return new Object[]{msg, state, user, key};
			case LOGOUT:
				// Clears the session, the current user and the saved login type whatever the
				// status, then returns msg, status and key.
				cookieNames.clear();
				cookieValues.clear();
				SimpleAppliaction.userModel = null;
				saveObject(null, "LOGINGMODEL");
				return new Object[]{msg, state, key};
			case CHANGE_ICON:
				// Only this case puts status before msg. It also passes back the Uri given to
				// uploadPictures at index 4.
				return new Object[]{state, msg, key, json.optString("icon"), extra};
			case POINT_DETAIL:
				return new Object[]{msg, state, json.optInt("points"), key};
			case GIFT_DATA:
				// From this case on the key comes first. The gift model keeps the raw data JSON
				// for parceling.
				return new Object[]{key, new GiftModel2(json.optJSONObject("data")), msg, state};
			case GIFT_GET:
				return new Object[]{key, msg, state, json.optString("number")};
			case KEYWORD:
				// Each array element becomes a string through optString; for example, data ["a",3]
				// gives the words "a" and "3".
				JSONArray array = json.optJSONArray("data");
				List<String> words = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					words.add(array.optString(i));
				}
				return new Object[]{key, words};
			case INIT:
			case LIKE:
			case IS_LIKE:
				return new Object[]{key, msg, state};
			default:
				// Keys not listed above, such as SHARE_TASK, GAME_VERSION or REG_CHANNEL, get the
				// key and the whole JSON.
				return new Object[]{key, json};
		}
	}
}
