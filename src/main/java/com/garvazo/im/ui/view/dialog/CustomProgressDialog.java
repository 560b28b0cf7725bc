/*
 * Builds its layout in code: a horizontal LinearLayout holding a spinning ProgressBar followed by
 * the message text, shown in a dialog without a title. show creates, configures and displays a
 * dialog in one call, then returns it so the caller can dismiss it later.
 */
package com.garvazo.im.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 圆形进度对话框：一个转圈和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String content) {
		super(context);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		// Padding values are in pixels, so the spacing changes with screen density.
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setText(content);
		message.setPadding(30, 0, 0, 0);
		layout.addView(message);
		setContentView(layout);
		// Taps outside never close the dialog; whether the back key cancels it is decided by
		// show's cancelable argument.
		setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog show(Context context, String content, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, content);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
