package itmo.news.com.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtil {

	/** 去掉 html 标签 */
	public static String guoHtml(String html) {
		if (html == null) {
			return "";
		}
		// For example "<p>a&nbsp;<b>b</b></p>" becomes "a b"; only &nbsp; is decoded, and other
		// entities stay as written.
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
	}

	/** 拍照文件的 file:// 地址 */
	public static String getPicturePath(Context context) {
		return Uri.fromFile(new File(getPicturePaths(context))).toString();
	}

	/** 裁剪输出文件的 file:// 地址 */
	public static String getPhotoPath(Context context) {
		return Uri.fromFile(new File(getPhotoPaths(context))).toString();
	}

	/**
	 * Plain filesystem path of the camera output; the fixed name means each new photo overwrites
	 * the previous one.
	 */
	public static String getPicturePaths(Context context) {
		return new File(context.getExternalCacheDir(), "picture.jpg").getPath();
	}

	public static String getPhotoPaths(Context context) {
		return new File(context.getExternalCacheDir(), "photo.jpg").getPath();
	}
}
