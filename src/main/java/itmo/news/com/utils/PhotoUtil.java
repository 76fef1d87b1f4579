/*
 * Image helpers for the UI: they load remote images into ImageViews through AQuery, decode a
 * content URI into a Bitmap, and crop a bitmap to a circle for avatar display.
 */
package itmo.news.com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.io.InputStream;

public class PhotoUtil {

	/** 加载网络图片 */
	public static void displayImage(String url, ImageView imageView) {
		new AQuery(imageView.getContext()).id(imageView).image(url);
	}

	/** 加载图片, 优先用本地缓存 */
	public static void displayLocal(String url, ImageView imageView) {
		// The two true flags enable AQuery's memory and file caches for this url, so a repeat load
		// can be served without downloading again.
		new AQuery(imageView.getContext()).id(imageView).image(url, true, true);
	}

	/**
	 * Returns null when the URI cannot be opened or read; BitmapFactory also returns null for data
	 * it cannot decode, and the stream is closed either way.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	/** 裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Uses the shorter side: a 200x100 bitmap gives size 100 and a circle of radius 50.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the circle was already painted, so everything
		// outside it stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source rect takes the top-left size-by-size square, so the extra width or height of
		// a non-square image is cut off, not scaled.
		canvas.drawBitmap(bitmap, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
