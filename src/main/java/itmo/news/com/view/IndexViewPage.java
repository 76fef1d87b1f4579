/*
 * ViewPager subclass that adds nothing beyond the constructor used for layout inflation, so it
 * behaves as a plain ViewPager.
 */
package itmo.news.com.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页的栏目页
 */
public class IndexViewPage extends ViewPager {

	public IndexViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
