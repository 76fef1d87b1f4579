/*
 * Holds the user center's exit and login request codes, 4 and 5.
 */
package itmo.news.com.activity;

import itmo.news.com.ITMOBaseActivity;

/**
 * 用户中心的请求码
 */
public class UserActivity extends ITMOBaseActivity {
	public static final int RESULT_REQUEST_EXIT = 4;
	public static final int RESULT_REQUEST_LOGIN = 5;
}
