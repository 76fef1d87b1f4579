/*
 * Captcha dialog for claiming a gift. It stacks an image view above a text field in a vertical
 * layout. Both views are exposed so the caller can load the captcha picture and read the typed
 * code when the claim button fires the listener.
 */
package itmo.news.com.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 领取礼包的验证码对话框: 点图片换一张, 确定即领取
 */
public class GetGiftDialog extends AlertDialog {
	private EditText editText;
	private ImageView imageView;
	private OnGetGiftClickListener listener;

	public interface OnGetGiftClickListener {
		void exit();
	}

	public GetGiftDialog(Context context) {
		super(context);
		setTitle("请输入验证码");
		imageView = new ImageView(context);
		editText = new EditText(context);
		editText.setHint("验证码");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 300 by 120 are raw pixels, not dp, so the image's size on screen changes with display
		// density.
		layout.addView(imageView, new LinearLayout.LayoutParams(300, 120));
		layout.addView(editText);
		setView(layout);
		setButton(BUTTON_POSITIVE, "领取", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog sends nothing itself; the listener reads GetEditText to submit the
				// code, and it must be set before the button is tapped.
				listener.exit();
			}
		});
	}

	public void SetGetGiftListener(OnGetGiftClickListener listener) {
		this.listener = listener;
	}

	public EditText GetEditText() {
		return editText;
	}

	public ImageView GetImageView() {
		return imageView;
	}
}
