/*
 * Drives the gift detail screen against the stub server; each test opens the activity with a gift
 * built from a JSON template. The tests check what the screen shows and how claiming and copying a
 * code depend on login. They also cover how a captcha is read and submitted, and how the screen
 * recovers from a dead session or from having no network. The captcha is read from the server's
 * image the way a user would, using the same session cookie as the app.
 */
package itmo.news.com;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import itmo.news.com.activity.GiftDetailActivity;
import itmo.news.com.appliaction.SimpleAppliaction;
import itmo.news.com.model.GiftModel2;
import itmo.news.com.model.UserModel;
import itmo.news.com.view.GetGiftDialog;

public class GiftDetailActivityTest extends AppTestBase {
	/**
	 * Base gift record that open() overrides field by field; reloading gift 101 from the server
	 * brings back this name, which lets tests detect a reload.
	 */
	private static final String GIFT = "{\"gift_id\":\"101\",\"name\":\"王者荣耀新手礼包\",\"surplus\":10,\"count\":100,"
			+ "\"number\":\"\",\"fit\":\"安卓全区\",\"get\":\"每个账号每天限领一次\",\"start_time\":\"1704110400\","
			+ "\"end_time\":\"1893499200\",\"icon\":\"\",\"description\":\"<p>金币x1000&nbsp;<b>体力x50</b></p>\",\"status\":1}";
	/** 七段数码的 a..g 段, 对应服务器画验证码的方式 */
	private static final int[] SEG = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
	private GiftDetailActivity activity;

	/**
	 * Arguments alternate key and value, so open("number", "WZ0009", "fit", "") sets both fields;
	 * each call builds a fresh activity through setup and makes it the one the helpers read.
	 */
	private ActivityController<GiftDetailActivity> open(Object... changes) throws Exception {
		JSONObject json = new JSONObject(GIFT);
		for (int i = 0; i < changes.length; i += 2) {
			json.put((String) changes[i], changes[i + 1]);
		}
		ActivityController<GiftDetailActivity> controller = Robolectric.buildActivity(GiftDetailActivity.class,
				new Intent().putExtra("gift", new GiftModel2(json))).setup();
		activity = controller.get();
		return controller;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private String clipboard() {
		ClipboardManager c = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		return c.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** 点领取, 等新的验证码图片出现 */
	private GetGiftDialog claimDialog() throws Exception {
		// Remembers the current captcha picture only if the latest dialog is already a
		// GetGiftDialog, so a reused dialog counts only once its picture has changed; with no
		// earlier dialog old is null and any picture will do.
		Object shown = ShadowDialog.getLatestDialog();
		Drawable old = shown instanceof GetGiftDialog ? ((GetGiftDialog) shown).GetImageView().getDrawable() : null;
		activity.findViewById(R.id.tv_getGift).performClick();
		GetGiftDialog dialog = (GetGiftDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> dialog.GetImageView().getDrawable() != old);
		return dialog;
	}

	private void confirm(GetGiftDialog dialog, String code) {
		dialog.GetEditText().setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work queued by the click before the caller starts waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 像用户一样看图读出当前会话的验证码 (再取一张, 旧的即作废) */
	private static String readCaptcha() throws Exception {
		// Fetching with the app's cookie makes the server issue and draw the code for that same
		// session.
		BufferedImage img = ImageIO.read(connect("/user/captcha").getInputStream());
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			// Digit i is looked for in the 14-pixel-wide column starting at 12 + 22i, so the third
			// digit (i = 2) spans x 56 to 69; y walks down from the top until that row has a dark
			// pixel, which marks the digit's top.
			int x = 12 + i * 22, y = 0;
			while (!dark(img, x, x + 14, y)) {
				y++;
			}
			// Seven sample points placed relative to the digit's top-left, each tested one pixel
			// wide; point k sets bit k, in the order SEG's bits use.
			int[][] at = {{x + 7, y + 1}, {x + 12, y + 7}, {x + 12, y + 21}, {x + 7, y + 26}, {x + 1, y + 21}, {x + 1, y + 7}, {x + 7, y + 14}};
			int bits = 0;
			for (int k = 0; k < 7; k++) {
				bits |= dark(img, at[k][0], at[k][0] + 1, at[k][1]) ? 1 << k : 0;
			}
			// A pattern matching no entry appends nothing, so a misread digit yields a code
			// shorter than four characters.
			for (int d = 0; d < 10; d++) {
				if (SEG[d] == bits) {
					code.append(d);
				}
			}
		}
		return code.toString();
	}

	/**
	 * A pixel counts as dark when red, green and blue are all below 128; from is inclusive and to
	 * is exclusive.
	 */
	private static boolean dark(BufferedImage img, int from, int to, int y) {
		for (int x = from; x < to; x++) {
			int rgb = img.getRGB(x, y);
			if ((rgb >> 16 & 0xff) < 128 && (rgb >> 8 & 0xff) < 128 && (rgb & 0xff) < 128) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void showsTheGiftOrItsCodeOrThatItEnded() throws Exception {
		// In the default record there is no code yet, so the code row is hidden, and the
		// description shows the markup-stripped text with &nbsp; turned into a space.
		open();
		assertEquals("王者荣耀新手礼包", text(R.id.tv_giftName));
		// Remaining and total count come from two separate views and are joined here to "10/100".
		assertEquals("10/100", text(R.id.tv_gift_surpuls) + text(R.id.tv_gift_count));
		assertEquals("安卓全区", text(R.id.tv_gift_fit));
		assertEquals("有效日期: 2024-01-01 至  2030-01-01", text(R.id.tv_gift_totime));
		assertEquals("金币x1000 体力x50", text(R.id.tv_gift_description));
		assertEquals(View.GONE, visibility(R.id.ll_gift_number));
		// With a code present the button offers copying instead of claiming, and an empty fit
		// hides the fit row.
		open("number", "WZ0009", "fit", "");
		assertEquals("WZ0009", text(R.id.tv_gift_number));
		assertEquals(activity.getString(R.string.gift_copy), text(R.id.tv_getGift));
		assertEquals(View.GONE, visibility(R.id.activity_gift_fit_text));
		// status 0 marks the gift as ended even though some remain.
		open("status", 0);
		assertEquals(activity.getString(R.string.gift_end), text(R.id.tv_getGift));
	}

	@Test
	public void loggedOutClaimLogsInReloadsThenClaimsWithCaptcha() throws Exception {
		// The stale name lets the test see when the screen reloads the gift from the server after
		// login.
		open("name", "旧数据");
		// Claiming while logged out starts the login screen instead of showing a captcha.
		activity.findViewById(R.id.tv_getGift).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(".activity.LoginActivity", login.getComponent().getShortClassName());
		// Login runs in a separate LoginActivity, and its RESULT_OK is then delivered back to the
		// detail screen by hand.
		login("13800000001", "123456");
		shadowOf(activity).receiveResult(login, RESULT_OK, null);
		waitFor(() -> text(R.id.tv_giftName).equals("王者荣耀新手礼包"));
		confirm(claimDialog(), readCaptcha());
		waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful claim copies the new code to the clipboard and shows it on the screen, and
		// the button switches to copying.
		String code = clipboard();
		assertTrue(code.startsWith("WZ"));
		waitFor(() -> text(R.id.tv_gift_number).equals(code));
		assertEquals(activity.getString(R.string.gift_copy), text(R.id.tv_getGift));
	}

	/** 空验证码: 换一张再提示; 领完的礼包: 服务器拒绝 */
	@Test
	public void emptyCaptchaAsksAgainAndEmptiedGiftIsRefused() throws Exception {
		login("13800000001", "123456");
		// The stub server treats gift 102 as already emptied.
		open("gift_id", "102");
		GetGiftDialog dialog = claimDialog();
		Drawable first = dialog.GetImageView().getDrawable();
		// An empty code is rejected with a toast, and the screen also replaces the captcha
		// picture.
		confirm(dialog, "");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> dialog.GetImageView().getDrawable() != first);
		// A correctly read captcha passes the code check, so the refusal comes from the gift
		// itself.
		confirm(claimDialog(), readCaptcha());
		waitFor(() -> "礼包已领完".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void returningWithADeadSessionLogsInAgain() throws Exception {
		login("13800000001", "123456");
		ActivityController<GiftDetailActivity> controller = open();
		// The server forgets the session while the app still holds the old cookie.
		endServerSession();
		String dead = sessionCookie();
		// Cycling through stop and restart makes the screen notice the dead session and log in
		// again, which shows up as a changed cookie; /user/init then reports status 1 for the new
		// session.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> !sessionCookie().equals(dead));
		assertNotNull(SimpleAppliaction.userModel);
		assertTrue(get("/user/init").contains("\"status\":1"));
	}

	@Test
	public void copyingAKnownCodeNeedsLogin() throws Exception {
		// Even a code already shown can only be copied by a logged-in user.
		open("number", "WZ0009");
		activity.findViewById(R.id.tv_getGift).performClick();
		assertEquals(".activity.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
		// A user model set directly counts as logged in for the copy check; no server session is
		// involved.
		SimpleAppliaction.userModel = new UserModel(new JSONObject("{\"username\":\"小明\"}"));
		activity.findViewById(R.id.tv_getGift).performClick();
		assertEquals("WZ0009", clipboard());
		assertEquals(activity.getString(R.string.gift_have_copy), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkErrorViewRefreshesOrSaysThereIsNoNetwork() throws Exception {
		open("name", "旧数据");
		activity.findViewById(R.id.tv_getGift).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		// The active network is kept so it can be restored later; the login screen itself is never
		// run in this test.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no network, the reload after login shows the error view instead of loading.
		shadowOf(activity).receiveResult(login, RESULT_OK, null);
		assertEquals(View.VISIBLE, visibility(R.id.rl_netword_error));
		// Refresh while still offline only shows a toast; once the network is restored it reloads
		// and hides both the error and the loading views.
		activity.findViewById(R.id.tv_netword_error_refresh).performClick();
		assertEquals(activity.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		activity.findViewById(R.id.tv_netword_error_refresh).performClick();
		waitFor(() -> text(R.id.tv_giftName).equals("王者荣耀新手礼包"));
		assertEquals(View.GONE, visibility(R.id.rl_netword_error));
		assertEquals(View.GONE, visibility(R.id.lay_loading));
	}
}
