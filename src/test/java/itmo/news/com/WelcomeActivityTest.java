package itmo.news.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import itmo.news.com.activity.MainActivity;
import itmo.news.com.activity.WelcomeActivity;
import itmo.news.com.appliaction.SimpleAppliaction;
import itmo.news.com.model.LogingModel;
import itmo.news.com.model.UserModel;
import itmo.news.com.utils.CommandHelper;
import itmo.news.com.utils.PreferencesUtil;

public class WelcomeActivityTest extends AppTestBase {

	@Test
	public void savedPhoneLoginThenMainScreenAfterSplash() throws Exception {
		CommandHelper.saveObject(new LogingModel("PHONE", "13800000001", "123456"), "LOGINGMODEL");
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		waitFor(() -> SimpleAppliaction.userModel != null);
		assertEquals("小明", SimpleAppliaction.userModel.getUsername());
		assertEquals("13800000001", PreferencesUtil.getUsername());
		assertEquals("1", CommandHelper.readObject("alias"));
		waitFor(welcome::isFinishing);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.activity_main_mRadioGroup_content);
		assertEquals(9, tabs.getChildCount());
		assertEquals("礼包", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_game_item_tag)).getText().toString());
	}

	/** QQ 和微信各走自己的分支 */
	@Test
	public void savedQqAndWeixinLoginsFindTheirAccounts() throws Exception {
		relogin(saved("QQ", "qq_openid", "QQOPENID0001"));
		assertEquals("QQ玩家", SimpleAppliaction.userModel.getUsername());
		relogin(saved("WEIXIN", "weixin_openid", "WXOPENID0001", "weixin_sex", "1"));
		assertEquals("微信玩家", SimpleAppliaction.userModel.getUsername());
		assertEquals("", PreferencesUtil.getUsername());
		assertEquals("4", CommandHelper.readObject("alias"));
	}

	@Test
	public void refusedLoginLeavesNoUser() throws Exception {
		SimpleAppliaction.userModel = new UserModel(new JSONObject("{\"username\":\"旧用户\"}"));
		CommandHelper.saveObject(new LogingModel("PHONE", "13800000001", "wrong"), "LOGINGMODEL");
		Robolectric.setupActivity(WelcomeActivity.class);
		waitFor(() -> SimpleAppliaction.userModel == null);
	}

	private static LogingModel saved(String type, String... fields) throws Exception {
		LogingModel lm = new LogingModel(type, null, null);
		for (int i = 0; i < fields.length; i += 2) {
			Field field = LogingModel.class.getDeclaredField(fields[i]);
			field.setAccessible(true);
			field.set(lm, fields[i + 1]);
		}
		return lm;
	}

	private static void relogin(LogingModel lm) throws Exception {
		SimpleAppliaction.userModel = null;
		CommandHelper.saveObject(lm, "LOGINGMODEL");
		Robolectric.setupActivity(WelcomeActivity.class);
		waitFor(() -> SimpleAppliaction.userModel != null);
	}
}
