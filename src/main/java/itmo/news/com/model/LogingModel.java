/*
 * Serializable record of the last login method. LoginActivity saves it under "LOGINGMODEL", and
 * CommandHelper overwrites that entry with null on a logout answer. The constructor fills only
 * type, phone and password. The QQ and weixin fields are never assigned in this class, and it
 * offers getters only.
 */
package itmo.news.com.model;

import java.io.Serializable;

/**
 * 保存的登录方式: PHONE, QQ 或 WEIXIN
 */
public class LogingModel implements Serializable {
	/**
	 * Fixed so that a saved object can still be read back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String type;
	private String phone;
	private String pass;
	private String qq_name;
	private String qq_openid;
	private String qq_gender;
	private String qq_figureurl;
	private String qq_access_token;
	private String qq_expires_time;
	private String qq_pay_token;
	private String weixin_nickname;
	private String weixin_openid;
	private String weixin_sex;
	private String weixin_language;
	private String weixin_city;
	private String weixin_province;
	private String weixin_country;
	private String weixin_access_token;

	/**
	 * type is a plain string tag; LoginActivity passes "PHONE".
	 */
	public LogingModel(String type, String phone, String pass) {
		this.type = type;
		this.phone = phone;
		this.pass = pass;
	}

	public String getType() {
		return type;
	}

	public String getPhone() {
		return phone;
	}

	public String getPass() {
		return pass;
	}

	public String getQq_name() {
		return qq_name;
	}

	public String getQq_openid() {
		return qq_openid;
	}

	public String getQq_gender() {
		return qq_gender;
	}

	public String getQq_figureurl() {
		return qq_figureurl;
	}

	public String getQq_access_token() {
		return qq_access_token;
	}

	public String getQq_expires_time() {
		return qq_expires_time;
	}

	public String getQq_pay_token() {
		return qq_pay_token;
	}

	public String getWeixin_nickname() {
		return weixin_nickname;
	}

	public String getWeixin_openid() {
		return weixin_openid;
	}

	public String getWeixin_sex() {
		return weixin_sex;
	}

	public String getWeixin_language() {
		return weixin_language;
	}

	public String getWeixin_city() {
		return weixin_city;
	}

	public String getWeixin_province() {
		return weixin_province;
	}

	public String getWeixin_country() {
		return weixin_country;
	}

	public String getWeixin_access_token() {
		return weixin_access_token;
	}
}
