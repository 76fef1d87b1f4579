package itmo.news.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import itmo.news.com.activity.LoginActivity;
import itmo.news.com.appliaction.SimpleAppliaction;

/**
 * 测试基类: 启动 stubs/server 的服务器 (整个测试进程共用), 清掉上一个测试留下的静态状态.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static Process server;

	@Before
	public void startServer() throws Exception {
		SimpleAppliaction.userModel = null;
		SimpleAppliaction.current = 0;
		if (server == null) {
			server = new ProcessBuilder("java", "-Dfile.encoding=UTF-8", "stubs/server/Server.java").inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			long end = System.currentTimeMillis() + 60000;
			while (true) {
				try (Socket socket = new Socket("127.0.0.1", 80)) {
					break;
				} catch (Exception e) {
					assertTrue("server did not start", System.currentTimeMillis() < end);
					Thread.sleep(200);
				}
			}
		}
	}

	/** 空转主线程直到条件成立: 网络应答经主线程送达 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** 像用户一样在登录页登录 */
	public static LoginActivity login(String phone, String pass) throws InterruptedException {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_pass)).setText(pass);
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);
		return login;
	}
}
