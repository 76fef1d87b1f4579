/*
 * Starts the app the way a launcher would, against the stub server, and prints what the home
 * screen shows. The splash activity is built from a launcher intent, and the method waits until it
 * finishes. MainActivity is then built from the intent the splash started.
 */
package itmo.news.com;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import itmo.news.com.activity.MainActivity;
import itmo.news.com.activity.WelcomeActivity;

/**
 * 启动应用 (README 的启动命令): 服务器, 启动页, 2 秒后的首页, 再打印首页显示的内容.
 * 不是测试, 名字不在 surefire 的默认范围内, 只由 -Dtest=Launcher 运行.
 */
public class Launcher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup runs create, start and resume, so the splash screen begins its work before the
		// wait.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		System.out.println("启动页: " + welcome.getClass().getSimpleName());
		waitFor(welcome::isFinishing);
		// Reusing the intent the splash screen started gives MainActivity the same extras it would
		// get on a device.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		EditText search = (EditText) main.findViewById(R.id.activity_main_search_edit);
		// Non-empty search text means the keywords have arrived from the server, so what follows
		// is printed after startup loading.
		waitFor(() -> search.length() > 0);
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.activity_main_mRadioGroup_content);
		StringBuilder names = new StringBuilder();
		// Each tab child holds its label in tv_game_item_tag; the labels are joined with spaces.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.append(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_game_item_tag)).getText()).append(' ');
		}
		System.out.println("栏目: " + names);
		System.out.println("搜索框: " + search.getText());
		System.out.println("菜单: " + ((TextView) main.findViewById(R.id.activity_main_menu_name)).getText());
	}
}
