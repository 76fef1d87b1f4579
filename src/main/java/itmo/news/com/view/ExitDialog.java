/*
 * Exit confirmation alert that routes both buttons to one OnExitClickListener, with a helper to
 * switch the window background between two colors.
 */
package itmo.news.com.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * 退出确认
 */
public class ExitDialog extends AlertDialog {
	private OnExitClickListener listener;

	public interface OnExitClickListener {
		void exit();

		void cancel();
	}

	public ExitDialog(Context context) {
		super(context);
		setMessage("确定要退出吗？");
		setButton(BUTTON_POSITIVE, "退出", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both button handlers use the listener unchecked, so setExitClickListener must be
				// called before the dialog is shown.
				listener.exit();
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.cancel();
			}
		});
	}

	public void setExitClickListener(OnExitClickListener listener) {
		this.listener = listener;
	}

	/** 背景: 1 白色, 其他灰色 */
	public void setBackground(int type) {
		// Only type 1 selects white; 0, 2 or any other value gives light gray.
		getWindow().setBackgroundDrawable(new ColorDrawable(type == 1 ? Color.WHITE : Color.LTGRAY));
	}
}
