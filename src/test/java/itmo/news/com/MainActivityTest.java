/*
 * Exercises the home screen against the stub server. The tests cover the saved channel list and
 * its editor, the pager and tab strip, the side menu and its login-dependent links, and the
 * rotating search keywords. They also cover avatar capture, crop and upload through camera or
 * album, session checks at start, the offline toast and the update dialog. Results from other
 * screens are delivered by hand with receiveResult, and main-looper time is advanced with idle so
 * timers and animations run.
 */
package itmo.news.com;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import itmo.news.com.activity.LoginActivity;
import itmo.news.com.activity.MainActivity;
import itmo.news.com.activity.SafetyActivity;
import itmo.news.com.adapter.MainFragmentAdapter;
import itmo.news.com.appliaction.SimpleAppliaction;
import itmo.news.com.fragment.MainFragment;
import itmo.news.com.fragment.MainGiftFragment;
import itmo.news.com.fragment.WebViewFragment;
import itmo.news.com.model.ChannelItem;
import itmo.news.com.model.ChannelManage;
import itmo.news.com.model.UserModel;
import itmo.news.com.utils.CommonUtil;
import itmo.news.com.utils.FileUtil;
import itmo.news.com.utils.PreferencesUtil;
import itmo.news.com.view.BindPhoneTipDialog;
import itmo.news.com.view.IndexViewPage;

public class MainActivityTest extends AppTestBase {
	private MainActivity main;

	/**
	 * Builds a fresh MainActivity through create, start and resume; tests call it again to
	 * simulate a new launch.
	 */
	private void start() {
		main = Robolectric.setupActivity(MainActivity.class);
	}

	private LinearLayout tabs() {
		return (LinearLayout) main.findViewById(R.id.activity_main_mRadioGroup_content);
	}

	private IndexViewPage pager() {
		return (IndexViewPage) main.findViewById(R.id.activity_main_mViewPager);
	}

	private String tab(int i) {
		return ((TextView) tabs().getChildAt(i).findViewById(R.id.tv_game_item_tag)).getText().toString();
	}

	private String menuName() {
		return ((TextView) main.findViewById(R.id.activity_main_menu_name)).getText().toString();
	}

	/** 点一下, 返回随之打开的界面 */
	private Intent click(int id) {
		// Idling after the click lets posted work run, so a screen started from a handler is also
		// captured; the result is null if nothing was started.
		main.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	private String opened(int id) {
		return click(id).getComponent().getShortClassName();
	}

	/**
	 * Advances the paused looper's clock by the given time so that delayed posts, timers and
	 * animations due within it run; idle(0) runs only what is already due.
	 */
	private void idle(int millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void defaultTabsHavePagesByOrderIdAndFollowTapAndSwipe() {
		start();
		// Starting with no saved list writes the nine default channels under "mainActivity".
		assertEquals(9, ((List<?>) CommonUtil.readObject("mainActivity")).size());
		MainFragmentAdapter adapter = (MainFragmentAdapter) pager().getAdapter();
		// The page type depends on position: the first channel is a news list, the second the gift
		// list and the last a web page.
		assertTrue(adapter.getItem(0) instanceof MainFragment);
		assertTrue(adapter.getItem(1) instanceof MainGiftFragment);
		assertTrue(adapter.getItem(8) instanceof WebViewFragment);
		// Tapping a tab moves the pager, and moving the pager updates the tab indicators and
		// SimpleAppliaction.current, so the link works in both directions.
		tabs().getChildAt(3).performClick();
		assertEquals(3, pager().getCurrentItem());
		pager().setCurrentItem(2);
		assertEquals(View.VISIBLE, tabs().getChildAt(2).findViewById(R.id.iv_game_item_tag).getVisibility());
		assertEquals(View.INVISIBLE, tabs().getChildAt(3).findViewById(R.id.iv_game_item_tag).getVisibility());
		assertEquals(2, SimpleAppliaction.current);
	}

	@Test
	public void tagExtraAndHandlerMessagesJumpToNamedChannels() {
		// The "tag" extra picks a channel by name, and "礼包" is at index 1 in the default list.
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tag", "礼包")).setup().get();
		assertEquals(1, pager().getCurrentItem());
		// Handler message 2 selects the channel named "新游" and message 1 the one named "攻略";
		// idle(0) runs each message before the check.
		MainActivity.myHandler.sendEmptyMessage(2);
		idle(0);
		assertEquals("新游", tab(pager().getCurrentItem()));
		MainActivity.myHandler.sendEmptyMessage(1);
		idle(0);
		assertEquals("攻略", tab(pager().getCurrentItem()));
	}

	@Test
	public void channelEditorMovesChannelsAndSavesOnBackOrButton() {
		// Saving the default list first makes the starting order known.
		CommonUtil.saveObject(new ArrayList<>(ChannelManage.defaultMainChannel), "mainActivity");
		start();
		// Opens the editor. Tapping child 1 of the user's list moves that channel, 礼包, to the
		// other list, and back then closes the editor and saves.
		click(R.id.activity_main_ll_tag);
		((LinearLayout) main.findViewById(R.id.tag_mine)).getChildAt(1).performClick();
		main.onBackPressed();
		idle(0);
		// The removal shrinks both the tab strip and the adapter to eight, and the channel that
		// followed moves up to index 1.
		assertEquals(8, tabs().getChildCount());
		assertEquals("攻略", tab(1));
		assertEquals(8, pager().getAdapter().getCount());
		// Reopens the editor and taps the first entry of the other list to add it back, then taps
		// the tag button again to close and save; the re-added channel is appended at index 8.
		click(R.id.activity_main_ll_tag);
		((LinearLayout) main.findViewById(R.id.tag_other)).getChildAt(0).performClick();
		click(R.id.activity_main_ll_tag);
		assertEquals("礼包", tab(8));
		assertEquals(9, ((List<?>) CommonUtil.readObject("mainActivity")).size());
		assertEquals(9, pager().getAdapter().getCount());
	}

	@Test
	public void emptySavedChannelListFallsBackToDefaults() {
		// An empty saved list is treated like no list at all, so the nine defaults appear.
		CommonUtil.saveObject(new ArrayList<ChannelItem>(), "mainActivity");
		start();
		assertEquals(9, tabs().getChildCount());
	}

	@Test
	public void sideMenuOpensClosesAndBackAsksBeforeExit() {
		start();
		View menu = main.findViewById(R.id.activity_main_mune);
		// Opening the menu animates, so idle(500) lets the animation finish before visibility is
		// checked.
		click(R.id.activity_main_user);
		idle(500);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Back closes an open menu first; only a back with the menu closed shows the exit dialog.
		main.onBackPressed();
		idle(500);
		assertEquals(View.GONE, menu.getVisibility());
		main.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancel keeps the activity; after the third back the test clicks the same dialog
		// reference again, and confirming finishes the activity.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void loginFromMenuPromptsBindingAndLogoutFromSafety() throws Exception {
		start();
		// While logged out, the menu's login item opens LoginActivity.
		Intent login = click(R.id.activity_main_mune_loging);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		login("13800000002", "654321");
		// Delivering RESULT_OK by hand makes the menu show this account's name and, for this
		// account, the bind-phone prompt.
		shadowOf(main).receiveResult(login, RESULT_OK, null);
		assertEquals("小红", menuName());
		assertTrue(ShadowDialog.getLatestDialog() instanceof BindPhoneTipDialog);
		// Once logged in, the same menu item opens the safety screen, whose logout result is
		// passed back with its actual result code.
		Intent safety = click(R.id.activity_main_mune_loging);
		SafetyActivity safetyActivity = Robolectric.buildActivity(SafetyActivity.class, safety).setup().get();
		safetyActivity.findViewById(R.id.safety_logout).performClick();
		waitFor(safetyActivity::isFinishing);
		shadowOf(main).receiveResult(safety, shadowOf(safetyActivity).getResultCode(), null);
		assertEquals("点击登录", menuName());
		// Logout also clears the saved login object under "LOGINGMODEL".
		assertNull(CommonUtil.readObject("LOGINGMODEL"));
	}

	@Test
	public void loginBroadcastReloadsTheUser() throws Exception {
		start();
		click(R.id.activity_main_mune_loging);
		login("13800000001", "123456");
		// No result is delivered to the home screen here, so the name must reach it by another
		// route than onActivityResult.
		waitFor(() -> menuName().equals("小明"));
	}

	@Test
	public void collectionsAndGiftsAskLoginFirst() throws Exception {
		start();
		assertEquals(".activity.LoginActivity", opened(R.id.activity_main_menu_collect));
		assertEquals(".activity.LoginActivity", opened(R.id.activity_main_menu_gift));
		// A user model set directly is enough for these links to skip the login screen.
		SimpleAppliaction.userModel = new UserModel(new JSONObject("{\"username\":\"小明\"}"));
		assertEquals(".activity.UserCollectActivity", opened(R.id.activity_main_menu_collect));
		assertEquals(".activity.MyGiftActivity", opened(R.id.activity_main_menu_gift));
	}

	@Test
	public void menuLinksOpenPagesAndWeixinIsCopied() {
		start();
		// Link items open a web screen whose intent carries the target url and a title as extras.
		Intent forum = click(R.id.activity_main_menu_luntang);
		assertEquals("http://bbs.news-app.example", forum.getStringExtra("url"));
		assertEquals("论坛", forum.getStringExtra("title"));
		assertEquals("http://m.news-app.example/", click(R.id.activity_main_menu_itmo).getStringExtra("url"));
		assertEquals("http://weibo.com/u/1000000000", click(R.id.activity_main_menu_weibo).getStringExtra("url"));
		assertEquals(".activity.UserAdminActivity", opened(R.id.activity_main_menu_setting));
		// The weixin item copies an account id to the clipboard and shows a toast instead of
		// starting a screen.
		click(R.id.activity_main_menu_weixin);
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("newsappgame", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchRotatesServerKeywordsAndOpensSearch() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		EditText search = (EditText) main.findViewById(R.id.activity_main_search_edit);
		// Keywords arrive from the server asynchronously, and the first one shown is "王者荣耀".
		waitFor(() -> search.length() > 0);
		assertEquals("王者荣耀", search.getText().toString());
		search.setText("");
		// Clearing the box and advancing 5 seconds lets the rotation timer put a keyword back.
		idle(5000);
		Intent intent = click(R.id.activity_main_search_edit);
		// Tapping the box opens search with the whole keyword list and the current keyword, which
		// must be one of them.
		assertTrue(intent.getStringArrayListExtra("game_list").contains(intent.getStringExtra("game")));
		search.setText("");
		idle(5000);
		assertTrue(search.length() > 0);
		// After destroy the timer is stopped, so the cleared box stays empty through another 5
		// seconds.
		controller.pause().stop().destroy();
		search.setText("");
		idle(5000);
		assertEquals(0, search.length());
	}

	@Test
	public void codeAndDownloadButtonsOpenTheirScreens() {
		start();
		// The code scanner lives in another package, so its full class name is compared.
		assertEquals("itmo.news.com.dimensioncode.CaptureActivity", click(R.id.activity_main_image_code).getComponent().getClassName());
		assertEquals(".activity.ProgramActivity", opened(R.id.lay_download));
	}

	/** 从相册选图, 裁剪, 上传 */
	private void changeAvatarFromAlbum() throws Exception {
		// The avatar click shows PicturesDialog, and its negative button picks from the album.
		click(R.id.activity_main_menu_image);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		Intent pick = shadowOf(main).getNextStartedActivity();
		// The picked image arrives as a content URI in the result data, and a crop request must
		// follow.
		shadowOf(main).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop target is the fixed photo file, so a real PNG is copied there before the crop
		// result arrives, giving the upload real bytes.
		Files.copy(Paths.get("src/main/res/drawable/icon_itmo.png"), Paths.get(FileUtil.getPhotoPaths(main)), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(main).receiveResult(crop, RESULT_OK, null);
	}

	@Test
	public void avatarFromAlbumIsCroppedShownAndUploaded() throws Exception {
		login("13800000001", "123456");
		start();
		changeAvatarFromAlbum();
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(FileUtil.getPhotoPath(main), PreferencesUtil.getIconLocal());
		// The uploaded avatar can be fetched back from the stub server with a non-empty body.
		assertFalse(get(SimpleAppliaction.userModel.getIcon().substring(30)).isEmpty());
	}

	/** 宿主没有媒体库: 相机的 file:// 输出交给它登记 (MediaStore.scanFile) */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Returns the same media URI for every call, whatever method or argument is passed; the
		 * other methods do nothing.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	@Test
	public void avatarFromCameraIsCroppedShownAndUploaded() throws Exception {
		// Registers the provider under the "media" authority before the activity starts.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		login("13800000001", "123456");
		start();
		// The chooser's positive button starts the camera.
		click(R.id.activity_main_menu_image);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent camera = shadowOf(main).getNextStartedActivity();
		// The camera's output is the fixed picture file, so a real PNG is placed there before the
		// result arrives.
		Files.copy(Paths.get("src/main/res/drawable/icon_itmo.png"), Paths.get(FileUtil.getPicturePaths(main)), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(main).receiveResult(camera, RESULT_OK, null);
		Intent crop = shadowOf(main).getNextStartedActivity();
		// The crop reads and writes that same picture file, so its output extra is the picture
		// URI, which also becomes the local icon.
		assertEquals(Uri.parse(FileUtil.getPicturePath(main)), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(main).receiveResult(crop, RESULT_OK, null);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(FileUtil.getPicturePath(main), PreferencesUtil.getIconLocal());
	}

	@Test
	public void liveSessionAtStartKeepsTheUser() throws Exception {
		login("13800000001", "123456");
		start();
		// Waiting for the keywords plus another 500 ms gives the startup session check time to
		// finish; the absence of any toast means the user was not logged out.
		waitFor(() -> ((EditText) main.findViewById(R.id.activity_main_search_edit)).length() > 0);
		idle(500);
		assertEquals("小明", menuName());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** 会话已失效: 换头像被服务器拒绝; 再启动时退出登录 */
	@Test
	public void deadSessionRefusesAvatarAndLogsOutAtStart() throws Exception {
		login("13800000001", "123456");
		start();
		// The server session ends while the app keeps its cookie.
		endServerSession();
		changeAvatarFromAlbum();
		// The server refuses the upload, and the avatar falls back to the default icon resource.
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.icon_itmo, shadowOf(((ImageView) main.findViewById(R.id.activity_main_menu_image)).getDrawable()).getCreatedFromResId());
		// A fresh launch detects the dead session and logs out locally.
		start();
		waitFor(() -> "已退出登录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(SimpleAppliaction.userModel);
		assertEquals("点击登录", menuName());
	}

	@Test
	public void noNetworkToastsAtStart() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network before start makes the startup check show its toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		assertEquals(main.getString(R.string.app_no_wifi), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckOffersNewerVersionAndChannelIsSaved() throws Exception {
		// An installed versionCode of 0 makes the server's version count as newer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("itmo.news.com").versionCode = 0;
		start();
		// Startup also saves the channel preference.
		assertEquals("itmo", PreferencesUtil.getChannel());
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// The title is built from the reply's versionName by UpdateHelper.
		assertEquals("发现新版本 1.0", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}
}
