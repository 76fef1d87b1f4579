/*
 * Avatar source chooser: the positive button calls takePhotos and the negative button calls
 * photoAlbum on the listener given to the constructor.
 */
package itmo.news.com.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 更换头像: 拍照或相册
 */
public class PicturesDialog extends AlertDialog {

	public interface OnPicturesClickListener {
		void takePhotos();

		void photoAlbum();
	}

	/**
	 * The listener is captured at construction, so it cannot be swapped later; both handlers call
	 * it unchecked, so it must not be null.
	 */
	public PicturesDialog(Context context, final OnPicturesClickListener listener) {
		super(context);
		setMessage("更换头像");
		setButton(BUTTON_POSITIVE, "拍照", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.takePhotos();
			}
		});
		setButton(BUTTON_NEGATIVE, "相册", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.photoAlbum();
			}
		});
	}
}
