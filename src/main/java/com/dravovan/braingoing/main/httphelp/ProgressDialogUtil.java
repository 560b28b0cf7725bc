/*
 * Shows a single loading dialog at a time through one static field.
 */
package com.dravovan.braingoing.main.httphelp;

import android.content.Context;

import com.garvazo.im.ui.view.dialog.CustomProgressDialog;

/**
 * 网络请求时的进度框，同一时间只显示一个
 */
public class ProgressDialogUtil {

	private static CustomProgressDialog dialog;

	public static void show(Context context, boolean cancelable) {
		// Any earlier dialog is dismissed before the new one replaces it in the field.
		close();
		dialog = CustomProgressDialog.show(context, "加载中...", cancelable, null);
	}

	public static void close() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
