/*
 * Alert asking the user to bind a phone number; the positive button forwards to a listener set by
 * the caller, and the negative button just dismisses.
 */
package itmo.news.com.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示绑定手机
 */
public class BindPhoneTipDialog extends AlertDialog {
	private OnGoBindClickListener listener;

	public interface OnGoBindClickListener {
		void onBindClick(View v);
	}

	public BindPhoneTipDialog(Context context) {
		super(context);
		setMessage("为了账号安全，请绑定手机号");
		setButton(BUTTON_POSITIVE, "去绑定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes the tapped button view on; the listener is used without a null check, so
				// setOnGoBindClickListener must be called before the user can tap.
				listener.onBindClick(getButton(which));
			}
		});
		setButton(BUTTON_NEGATIVE, "以后再说", (OnClickListener) null);
	}

	public void setOnGoBindClickListener(OnGoBindClickListener listener) {
		this.listener = listener;
	}
}
