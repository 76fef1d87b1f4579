/*
 * Application subclass whose static fields hold state shared across screens. onCreate stores the
 * application itself in context before any activity is created.
 */
package itmo.news.com.appliaction;

import android.app.Application;
import android.content.Context;

import itmo.news.com.model.UserModel;

public class SimpleAppliaction extends Application {
	/** 当前登录用户, 未登录为 null */
	public static UserModel userModel;
	/** 微信登录的回应, 用过即清空 */
	public static Object resp;
	/** 首页当前选中的栏目 */
	public static int current = 0;
	/** 供工具类读写存储 */
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}
}
