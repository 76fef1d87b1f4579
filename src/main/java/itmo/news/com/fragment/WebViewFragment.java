/*
 * Channel page that shows a web address in a WebView built in code. newInstance stores the address
 * under "content" in the arguments, and onCreateView loads it from there.
 */
package itmo.news.com.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页栏目
 */
public class WebViewFragment extends Fragment {

	public static WebViewFragment newInstance(String content, Context context) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		// The address goes into the arguments rather than a field, so the platform can recreate
		// the fragment with the same address.
		args.putString("content", content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString("content"));
		return webView;
	}
}
