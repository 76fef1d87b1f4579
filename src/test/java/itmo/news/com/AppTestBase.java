/*
 * Shared setup for the Robolectric tests. Before each test it starts the local stub server once
 * per JVM and logs the app out. Helpers log in through the real login screen and pump the main
 * looper until a condition holds. Other helpers issue HTTP requests carrying the app's current
 * session cookie, so tests can drive the app and check the server's view of the same session.
 */
package itmo.news.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.androidquery.AQuery;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import itmo.news.com.activity.LoginActivity;
import itmo.news.com.appliaction.SimpleAppliaction;
import itmo.news.com.utils.CommandHelper;

/**
 * 测试基类: 启动 stubs/server 的服务器 (整个测试进程共用), 退出上一个测试留下的登录.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so one server process serves every test class in the JVM; null means it has not been
	 * started yet.
	 */
	private static Process server;

	@Before
	public void startServerAndLogOut() throws Exception {
		// Reset because the home screen stores its selected page index here, and a leftover value
		// would otherwise carry into the next test.
		SimpleAppliaction.current = 0;
		if (server == null) {
			// Runs Server.java as a single-file source program; its combined output goes to
			// target/server.log for inspecting failures.
			server = new ProcessBuilder("java", "-Dfile.encoding=UTF-8", "stubs/server/Server.java")
					.redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
			// Destroys the server when the JVM exits, since no test tears it down.
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// Polls port 80 every 200 ms and fails the test if no connection succeeds within 60
			// seconds.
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
		// 上一个测试的会话留在 CommandHelper 里: 照应用的方式退出
		boolean[] done = {false};
		// The callback arrives on the main looper, so waitFor has to idle that looper before
		// done[0] can flip.
		CommandHelper.logout(new AQuery(RuntimeEnvironment.getApplication()), (what, params) -> done[0] = true);
		waitFor(() -> done[0]);
	}

	/** 空转主线程直到条件成立: 网络应答经主线程送达 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each loop runs all due main-looper tasks, then sleeps 20 ms so background network
		// threads can post their replies; 10 seconds without the condition fails the test.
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
		// After a successful login the activity finishes itself, and that is what the wait
		// detects.
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	/** 当前会话的 cookie, 如 "sid=..." */
	public static String sessionCookie() {
		List<String> names = new ArrayList<>(), values = new ArrayList<>();
		// setCookie3 fills parallel name and value lists; only the first pair is used, and no
		// cookie gives "".
		CommandHelper.setCookie3(names, values, null);
		return names.isEmpty() ? "" : names.get(0) + "=" + values.get(0);
	}

	/** 服务器请求, 带着应用当前的会话 */
	public static HttpURLConnection connect(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
		c.setRequestProperty("Cookie", sessionCookie());
		return c;
	}

	public static String get(String path) {
		try {
			// Reads the whole body as UTF-8 and rethrows any failure unchecked, so lambdas and
			// assertions can call it directly.
			return new String(connect(path).getInputStream().readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 会话在服务器那边结束 (如过期), 应用并不知道 */
	public static void endServerSession() {
		get("/user/logout");
	}
}
