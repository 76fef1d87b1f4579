package itmo.news.com;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.UUID;

import itmo.news.com.activity.WebViewVideoActivity;
import itmo.news.com.utils.CommonUtil;
import itmo.news.com.utils.PreferencesUtil;

public class WebViewVideoActivityTest extends AppTestBase {
	private static final String PAGE = "http://we.newsapp.example/m/?lang=%s&uuid=%s";
	private WebViewVideoActivity activity;
	private WebView webView;

	private ShadowWebView open(String postId, String url) {
		Intent intent = new Intent().putExtra("detail_url", url).putExtra("title", "攻略").putExtra("post_id", postId)
				.putExtra("icon", "").putExtra("type", "post");
		activity = Robolectric.buildActivity(WebViewVideoActivity.class, intent).setup().get();
		webView = (WebView) activity.findViewById(R.id.wv_strategy_details);
		return shadowOf(webView);
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private int star() {
		return shadowOf(((ImageView) activity.findViewById(R.id.iv_title_collection)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pageIsFilledReloadedOnceThenGetsTheCommentBar() {
		ShadowWebView web = open("55", PAGE);
		assertEquals(String.format(PAGE, PreferencesUtil.getLanguage(), CommonUtil.getUUID()) + "&tp=1", web.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
		assertEquals(1, web.getReloadInvocations());
		web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
		assertEquals(View.GONE, visibility(R.id.fragment_newgame_loading));
		assertEquals(1, web.getReloadInvocations());
	}

	@Test
	public void linksErrorsAndDownloads() {
		ShadowWebView web = open("55", PAGE);
		WebViewClient client = web.getWebViewClient();
		client.shouldOverrideUrlLoading(webView, "http://we.newsapp.example/m/?id=77&type=post");
		assertEquals("http://we.newsapp.example/m/?id=77&type=post", web.getLastLoadedUrl());
		String app = "http://m.newsapp.example/game/apk/?id=com.netease.onmyoji";
		client.shouldOverrideUrlLoading(webView, app);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("123456789", next.getStringExtra("post_id"));
		client.onReceivedError(webView, -2, "", app);
		assertEquals(View.VISIBLE, visibility(R.id.rl_netword_error));
		activity.findViewById(R.id.tv_netword_error_refresh).performClick();
		assertEquals(String.format(PAGE, PreferencesUtil.getLanguage(), CommonUtil.getUUID()) + "&tp=1", web.getLastLoadedUrl());
		assertEquals(View.GONE, visibility(R.id.rl_netword_error));
		assertEquals(View.VISIBLE, webView.getVisibility());
		boolean[] cancelled = {false};
		client.onReceivedSslError(webView, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
		web.getDownloadListener().onDownloadStart("http://mobile.newsapp.example/app/itmo.apk", "", "", "", 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(app, open("123456789", app).getLastLoadedUrl());
	}

	@Test
	public void videoGoesFullScreenLandscapeUntilHiddenOrBack() {
		WebChromeClient chrome = open("55", PAGE).getWebChromeClient();
		boolean[] hidden = {false};
		chrome.onShowCustomView(new View(activity), () -> hidden[0] = true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(View.GONE, visibility(R.id.lay_title));
		activity.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertFalse(activity.isFinishing());
		assertTrue(hidden[0]);
		assertEquals(View.VISIBLE, visibility(R.id.lay_title));
		assertEquals(View.GONE, visibility(R.id.video));
		chrome.onHideCustomView();
		assertEquals(View.VISIBLE, visibility(R.id.lay_title));
	}

	@Test
	public void starFollowsIsLikeAndTapTogglesOrAsksLogin() throws Exception {
		String id = UUID.randomUUID().toString();
		open("55", PAGE).getWebViewClient().shouldOverrideUrlLoading(webView, "http://we.newsapp.example/m/?id=" + id);
		waitFor(() -> visibility(R.id.ll_collection) == View.VISIBLE);
		assertEquals(R.drawable.img_star4, star());
		activity.findViewById(R.id.ll_collection).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(".activity.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
		login("13800000001", "123456");
		activity.findViewById(R.id.ll_collection).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.img_star3, star());
		assertTrue(get("/user/islike?type=post&id=" + id).contains("\"status\":1"));
		activity.findViewById(R.id.ll_collection).performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.img_star4, star());
	}

	@Test
	public void shareThroughTheChooserReportsTheShareTask() throws Exception {
		login("13800000002", "654321");
		open("55", PAGE);
		activity.findViewById(R.id.ll_game_shares).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(activity).receiveResult(chooser, RESULT_OK, null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> get("/user/pointDetail").contains("\"points\":60"));
	}
}
