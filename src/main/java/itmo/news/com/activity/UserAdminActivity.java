/*
 * Settings screen that only inflates the shared title-bar layout, sets its title and lets back
 * finish it.
 */
package itmo.news.com.activity;

import android.os.Bundle;

import itmo.news.com.ITMOBaseActivity;
import itmo.news.com.R;

public class UserAdminActivity extends ITMOBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_bar);
		initTitle("设置");
	}
}
