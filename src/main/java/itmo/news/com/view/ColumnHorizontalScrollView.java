/*
 * Horizontal channel strip that shows or hides its left and right edge shades on every scroll. The
 * choice depends on the scroll offset, the screen width and the width of the content view passed
 * to setParam.
 */
package itmo.news.com.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 栏目条: 滚动时显示或隐藏两端的阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View content;
	private ImageView shadeLeft;
	private ImageView shadeRight;
	private int screenWidth;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 阴影可为 null */
	public void setParam(Activity activity, int screenWidth, View content, ImageView shadeLeft,
			ImageView shadeRight, ImageView shade, View column) {
		// setParam must run before the first scroll, since onScrollChanged reads the content width
		// whenever a right shade is set.
		this.screenWidth = screenWidth;
		this.content = content;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (shadeLeft != null) {
			// The left shade shows once any content has scrolled off the left edge.
			shadeLeft.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
		}
		if (shadeRight != null) {
			// The right shade shows while content extends past the visible end: with screen 720
			// and content 1000 it shows at offset 0 and hides at 280, where 280 + 720 reaches
			// 1000.
			shadeRight.setVisibility(l + screenWidth < content.getWidth() ? View.VISIBLE : View.GONE);
		}
	}
}
