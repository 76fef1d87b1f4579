/*
 * Shows one page in a WebView. The title bar text comes from the "title" extra and the address
 * from the "url" extra.
 */
package itmo.news.com.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import itmo.news.com.ITMOBaseActivity;
import itmo.news.com.R;

/**
 * 网页: extras "url", "title"
 */
public class WebViewActivity extends ITMOBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initTitle(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links loading inside this WebView rather than
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
