/*
 * Adds a press effect by setting a view's alpha while a finger is down and restoring full opacity
 * on release or cancel. The light variant uses 0.7 and the dark variant 0.4.
 */
package itmo.news.com.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时的触摸效果
 */
public class AnimationUtils {

	/** 按下变亮 */
	public static void addTouchLight(View view) {
		addTouch(view, 0.7f);
	}

	/** 按下变暗 */
	public static void addTouchDrak(View view) {
		addTouch(view, 0.4f);
	}

	private static void addTouch(View view, final float alpha) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setAlpha(alpha);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setAlpha(1f);
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs.
				return false;
			}
		});
	}
}
