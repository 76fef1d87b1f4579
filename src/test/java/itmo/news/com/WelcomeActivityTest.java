package itmo.news.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import itmo.news.com.activity.MainActivity;
import itmo.news.com.activity.WelcomeActivity;
import itmo.news.com.appliaction.SimpleAppliaction;
import itmo.news.com.model.LogingModel;
import itmo.news.com.utils.CommandHelper;

public class WelcomeActivityTest extends AppTestBase {

	@Test
	public void savedPhoneLoginThenMainScreenAfterSplash() throws Exception {
		CommandHelper.saveObject(new LogingModel("PHONE", "13800000001", "123456"), "LOGINGMODEL");
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		waitFor(() -> SimpleAppliaction.userModel != null);
		assertEquals("小明", SimpleAppliaction.userModel.getUsername());
		waitFor(welcome::isFinishing);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.activity_main_mRadioGroup_content);
		assertEquals(9, tabs.getChildCount());
		assertEquals("礼包", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_game_item_tag)).getText().toString());
	}
}
