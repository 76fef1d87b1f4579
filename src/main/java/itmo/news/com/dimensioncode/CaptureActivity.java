/*
 * Inflates only the shared title-bar layout with the scan title, and its back button finishes the
 * screen.
 */
package itmo.news.com.dimensioncode;

import android.os.Bundle;

import itmo.news.com.ITMOBaseActivity;
import itmo.news.com.R;

/**
 * 扫一扫: 扫码要用相机, 这里只有标题栏
 */
public class CaptureActivity extends ITMOBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_bar);
		initTitle("扫一扫");
	}
}
