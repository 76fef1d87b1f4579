/*
 * Shows a web page, usually a video post, in a WebView and wraps it with back, share and favourite
 * controls. onCreate reads the url, title, post id, icon and type extras and binds the views.
 * doInitData then builds the final url, asks the server whether the post is a favourite and starts
 * loading. PhotoWebViewClient keeps http(s) navigation inside this view and updates post_id from
 * the link. NewWebChromeClient moves the player's fullscreen view into the video frame in
 * landscape. Favourite replies arrive through onBoardCast, and the comment toolbar is added once,
 * after a forced second load of the first page.
 */
package itmo.news.com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import itmo.news.com.ITMOBaseActivity;
import itmo.news.com.R;
import itmo.news.com.fragment.UserFragment;
import itmo.news.com.utils.CommandHelper;
import itmo.news.com.utils.CommonUtil;
import itmo.news.com.utils.PreferencesUtil;
import itmo.news.com.utils.ToastUtil;
import itmo.news.com.utils.UMengShare;

public class WebViewVideoActivity extends ITMOBaseActivity implements View.OnClickListener,UMShareListener{
	private LinearLayout mLinearLayoutBack,loading,fl_layout;
	private LinearLayout mLinearLayoutTitle;
	private WebView webView_photo;
	/**
	 * post_id starts from the intent but is replaced whenever a followed link carries an id=
	 * parameter, so favourite requests target the page now shown.
	 */
	private String post_id,icon,type;
	private RelativeLayout rl_netword_error,mRelativeLayouttShare,mCollection;
	private TextView tv_netword_error_refresh;
	private AQuery aq;
	public static final String DETAIL_URL = "http://we.newsapp.example/m/";
	/**
	 * urls is the raw address from the intent and is also used for sharing and the comment
	 * toolbar; url is the formatted address that is loaded and reloaded by the refresh button;
	 * web_title follows the page title.
	 */
	private String urls,web_title,url;
	private FrameLayout video;
	private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Appended as the tp query parameter to every formatted url except the one for the fixed post
     * id.
     */
    private String tp = "1";
    private ImageView iv_collection;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_video);
		urls = getIntent().getStringExtra("detail_url");
		web_title = getIntent().getStringExtra("title");
		post_id = getIntent().getStringExtra("post_id");
		icon = getIntent().getStringExtra("icon");
		type = getIntent().getStringExtra("type");
		doInitFindView();
		doInitData();
	}
	@Override
	public void doInitFindView() {
		loading = (LinearLayout) findViewById(R.id.fragment_newgame_loading);
		mLinearLayoutBack = (LinearLayout) findViewById(R.id.ll_back);
		mLinearLayoutTitle = (LinearLayout) findViewById(R.id.lay_title);
		webView_photo = (WebView) findViewById(R.id.wv_strategy_details);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		mRelativeLayouttShare = (RelativeLayout) findViewById(R.id.ll_game_shares);
		iv_collection = (ImageView)findViewById(R.id.iv_title_collection);
		mCollection = (RelativeLayout) findViewById(R.id.ll_collection);
		video  = (FrameLayout) findViewById(R.id.video);
		fl_layout  = (LinearLayout) findViewById(R.id.fl_layout);
		tv_netword_error_refresh.setOnClickListener(this);
		mLinearLayoutBack.setOnClickListener(this);
		mCollection.setOnClickListener(this);
		mRelativeLayouttShare.setOnClickListener(this);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void doInitData() {
		aq = new AQuery(this);
		// The reply goes to the islike branch of onBoardCast, which also reveals the share and
		// favourite buttons.
		CommandHelper.IsCollection(aq,this, post_id, "post");
		loading.setTag("0");
		if (post_id!=null) {
			// The fixed post id is the one shouldOverrideUrlLoading sets when it opens a new copy
			// of this activity; that url is used unchanged. Otherwise "&tp=1" is appended, and any
			// format specifiers in the intent url are filled with the language and then the
			// CommonUtil.getUUID value.
			if (post_id.equals("123456789")) {
				 url = String.format(urls);
			}else {
				 url = String.format(urls+"&tp="+ tp, PreferencesUtil.getLanguage(),CommonUtil.getUUID());
			}
		}else {
			url= String.format(urls+"&tp="+ tp, PreferencesUtil.getLanguage(),CommonUtil.getUUID());
		}

		// "true" means the comment toolbar has not been added yet; the first completed load after
		// the forced reload adds it and sets "false", so it is added only once.
		loading.setTag("true");
		webView_photo.loadUrl(url);
		webView_photo.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView_photo.getSettings().setAllowFileAccess(false);
		webView_photo.getSettings().setLoadWithOverviewMode(true);
		webView_photo .getSettings().setUseWideViewPort(true);
		webView_photo .setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		webView_photo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置只加载网络
		webView_photo.getSettings().setJavaScriptEnabled(true);
		webView_photo.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView_photo.setWebViewClient(new PhotoWebViewClient());
		webView_photo.setWebChromeClient(new NewWebChromeClient());
		// Downloads are not handled here; the url is handed to whatever app answers ACTION_VIEW
		// for it.
		webView_photo.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});

	}

	/**
	 * 全屏显示 ,隐藏标头
	 */
	private void setFullScreen() {

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}


	/**
	 * 退出全屏
	 */
	private void quitFullScreen() {
		// Reverses setFullScreen by clearing FLAG_FULLSCREEN in the window attributes, and also
		// clears FLAG_LAYOUT_NO_LIMITS.
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Reloads the formatted url, not the raw intent url, after hiding the error panel that
			// onReceivedError showed.
			case R.id.tv_netword_error_refresh:
				rl_netword_error.setVisibility(View.GONE);
				webView_photo.setVisibility(View.VISIBLE);
				webView_photo.loadUrl(url);
				break;
			case R.id.ll_back:
				this.finish();
				break;//登陆后才能收藏
			case R.id.ll_collection:
				// The dialog is closed in onBoardCast when the like reply arrives.
				showProgressDialog("正在加载...");
				CommandHelper.SetCollection(aq, this, post_id, "post",0);
				break;
			case R.id.ll_game_shares:
				// Shares the raw intent url with the latest title, which onReceivedTitle keeps
				// current.
				UMengShare.share(this, web_title,"在礼包伴发现好玩的，大家来看一下！" , urls, icon,this);
				break;
			default:
				break;
		}
	}
	@SuppressLint("InlinedApi")
	private class PhotoWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.indexOf("http://")!=-1||url.indexOf("https://")!=-1){
				// This one link opens in a new instance with the fixed post id, so that instance
				// loads it without the tp parameter and without the comment toolbar.
				if (url.equals("http://m.newsapp.example/game/apk/?id=com.netease.onmyoji")) {
					Intent it = new Intent(WebViewVideoActivity.this,WebViewVideoActivity.class);
					it.putExtra("post_id", "123456789");
					it.putExtra("title", "阴阳师小广告");
					it.putExtra("detail_url", url);
					startActivity(it);
				}else if (url.equals("http://changyan.sohu.com/api/oauth/refresh?connName=null&url=null&")) {//登录中转页重新转发
					view.loadUrl("http://m.newsapp.example/game/apk/?id=com.netease.onmyoji");
				}else if (url.equals("http://m.newsapp.example/")) {
					view.loadUrl("http://m.newsapp.example/game/apk/?id=com.netease.onmyoji");
				}
				else {
					view.loadUrl(url);
				}

				// Example: "...?id=42&type=video" gives start at "id=" and min at "&type", so
				// post_id becomes "42". Without "&type", everything after "id=" is taken, so
				// "?id=42&x=1" gives "42&x=1". The favourite state is then queried again for the
				// new id.
				if (url.indexOf("?id=")!=-1) {
					int start = url.indexOf("id=");
					int min = url.indexOf("&type");
					if(min ==-1){
						post_id = url.substring(start+3);

						CommandHelper.IsCollection(aq,WebViewVideoActivity.this, post_id, "post");
					}else{
						post_id = url.substring(start+3,min);

						CommandHelper.IsCollection(aq,WebViewVideoActivity.this, post_id, "post");
					}
				}
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only a failed host lookup swaps in the error panel; every other error keeps the
			// WebView visible.
			if (errorCode==ERROR_HOST_LOOKUP) {
				rl_netword_error.setVisibility(View.VISIBLE);
				webView_photo.setVisibility(View.GONE);
			}else {
				webView_photo.setVisibility(View.VISIBLE);
				rl_netword_error.setVisibility(View.GONE);
			}

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load without asking the user.
			handler.cancel();
		}

		/**
		 * The first completion finds no "1" tag on the WebView, marks it and reloads. The next
		 * completion takes the other branch and adds the comment toolbar if the loading tag is
		 * still "true". onProgressChanged repeats this logic, and the shared tags let only one of
		 * the two callbacks do each step.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			//首次加载完成后重新加载一次
			if (webView_photo.getTag()!=null&&webView_photo.getTag().equals("1")) {
				// The toolbar is skipped only for the fixed post id; a null post_id still gets it.
				if (post_id!=null){
					if (!post_id.equals("123456789")) {
						if (loading.getTag()!=null&&loading.getTag().equals("true")) {//[分享][评论]入口
							CyanSdk.getInstance(WebViewVideoActivity.this).addCommentToolbar(WebViewVideoActivity.this,post_id,web_title, urls);
						}
					}
				}else {
					if (loading.getTag()!=null&&loading.getTag().equals("true")) {//[分享][评论]入口
						CyanSdk.getInstance(WebViewVideoActivity.this).addCommentToolbar(WebViewVideoActivity.this,post_id,web_title, urls);
					}
				}
				loading.setVisibility(View.GONE);
				loading.setTag("false");
			}else{
				webView_photo.setTag("1");
				webView_photo.reload();
			}
			super.onPageFinished(view, url);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	public class NewWebChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Kept so onHideCustomView can tell the WebView its fullscreen view was closed.
			customViewCallback = callback;
			webView_photo.setVisibility(View.VISIBLE);
			fl_layout.setVisibility(View.GONE);
			video.setVisibility(View.VISIBLE);
			mLinearLayoutTitle.setVisibility(View.GONE);
			video.addView(view);
			// Fullscreen video switches to landscape, and onBackPressed uses that orientation to
			// detect this state.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
			setFullScreen();
		}

		@Override
		public void onHideCustomView() {
			if(customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
			quitFullScreen();
			fl_layout.setVisibility(View.VISIBLE);
			video.setVisibility(View.GONE);
			mLinearLayoutTitle.setVisibility(View.VISIBLE);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The title is later used for sharing.
			web_title = title;
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Acts only at 100 percent, with the same reload-once and toolbar steps as
			// onPageFinished.
			if (newProgress == 100) {
				//首次加载完成后重新加载一次
				if (webView_photo.getTag()!=null&&webView_photo.getTag().equals("1")) {
					if (post_id!=null){
						if (!post_id.equals("123456789")) {
							if (loading.getTag()!=null&&loading.getTag().equals("true")) {//[分享][评论]入口
								CyanSdk.getInstance(WebViewVideoActivity.this).addCommentToolbar(WebViewVideoActivity.this,post_id,web_title, urls);
							}
						}
					}else {
						if (loading.getTag()!=null&&loading.getTag().equals("true")) {//[分享][评论]入口
							CyanSdk.getInstance(WebViewVideoActivity.this).addCommentToolbar(WebViewVideoActivity.this,post_id,web_title, urls);
						}
					}
					loading.setVisibility(View.GONE);
					loading.setTag("false");
				}else{
					webView_photo.setTag("1");
					webView_photo.reload();
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Pauses and resumes the WebView's own activity along with the activity, after the
		// StatService page tracking.
		webView_photo.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		webView_photo.onPause();
	}
	@Override
	public void onBoardCast(int what, Object... params) {
		// params[0] is the request url template, params[1] the message and params[2] the result
		// code. For the like request, 1 shows img_star3, 0 shows img_star4, -1 opens login and any
		// other code only toasts.
		if (what == 1&&params.length>0&&params[0].equals("http://mobile.newsapp.example/user/like?id=%s&type=%s")) {
			closeProgressDialog();
			int rt = Integer.parseInt(params[2].toString());
			String message = params[1].toString();
			if (rt == 1) {
				iv_collection.setImageResource(R.drawable.img_star3);
				ToastUtil.showShort(this, message);
			} else if (rt == 0) {
				iv_collection.setImageResource(R.drawable.img_star4);
				ToastUtil.showShort(this, message);
			} else if(rt == -1) {
				Intent login = new Intent(this, LoginActivity.class);
				// The login result also reaches onActivityResult, which passes it on to
				// UMShareAPI.
				startActivityForResult(login, UserFragment.RESULT_REQUEST_LOGIN);
			}else{
				ToastUtil.showShort(this, message);
			}
		}
		// For the islike request, the share and favourite buttons become visible, then code 1
		// shows img_star3 and any other code shows img_star4.
		if (what == 1&&params.length>0&&params[0].equals("http://mobile.newsapp.example/user/islike?id=%s&type=%s")) {
			mRelativeLayouttShare.setVisibility(View.VISIBLE);
			mCollection.setVisibility(View.VISIBLE);
			int  i = Integer.parseInt(params[2].toString());
			if (i == 1) {
				iv_collection.setImageResource(R.drawable.img_star3);
			} else {
				iv_collection.setImageResource(R.drawable.img_star4);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Landscape is taken to mean fullscreen video. A fresh client instance is used, which
		// works because onHideCustomView only touches activity fields.
		if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){//横屏返回
			new NewWebChromeClient().onHideCustomView();
		}else{
			finish();
		}
	}
	@Override
	public void onCancel(SHARE_MEDIA media) {

	}
	@Override
	public void onError(SHARE_MEDIA media, Throwable t) {

	}
	//分享成功
	@Override
	public void onResult(SHARE_MEDIA media) {
		// After a successful share, a toast is shown and CommandHelper.getShareTask is called with
		// this activity's AQuery.
		ToastUtil.showShort(this,"分享成功");
		CommandHelper.getShareTask(aq);
	}
}
