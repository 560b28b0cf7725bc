package com.garvazo.im.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvazo.im.R;

/**
 * Dialog whose whole layout is assembled by Builder.create(); the plain constructors add no
 * content of their own.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects texts, listeners and an optional content view. Nothing is applied until create(),
	 * so every setter must be called before it, and later calls do not change a dialog already
	 * built.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String confirm_btnText;
		private String cancel_btnText;
		private View contentView;
		private LinearLayout ll_view;
		DialogInterface.OnClickListener confirm_btnClickListener, cancel_btnClickListener;
		private int height;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog...
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param confirm_btnText
		 * @return
		 */
		public Builder setPositiveButton(int confirm_btnText, DialogInterface.OnClickListener listener) {
			this.confirm_btnText = (String) context.getText(confirm_btnText);
			this.confirm_btnClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String confirm_btnText, DialogInterface.OnClickListener listener) {
			this.confirm_btnText = confirm_btnText;
			this.confirm_btnClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener to the Dialog.
		 * 
		 * @param cancel_btnText
		 * @return
		 */
		public Builder setNegativeButton(int cancel_btnText, DialogInterface.OnClickListener listener) {
			this.cancel_btnText = (String) context.getText(cancel_btnText);
			this.cancel_btnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String cancel_btnText, DialogInterface.OnClickListener listener) {
			this.cancel_btnText = cancel_btnText;
			this.cancel_btnClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// Full display height in pixels, kept only to size a custom content view at half of
			// it. For example, a 1920 px display gives the view 960 px.
			height = wm.getDefaultDisplay().getHeight();
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context, R.style.mystyle);
			View layout = inflater.inflate(R.layout.customdialog, null);
			ll_view = (LinearLayout) layout.findViewById(R.id.ll_view);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.title)).getPaint().setFakeBoldText(true);
			// set the confirm button
			if (confirm_btnText != null) {
				((Button) layout.findViewById(R.id.confirm_btn)).setText(confirm_btnText);
				// With text but no listener, the button is shown, yet clicking it neither calls
				// back nor closes the dialog.
				if (confirm_btnClickListener != null) {
					((Button) layout.findViewById(R.id.confirm_btn)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							confirm_btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							// The listener runs first, while the dialog is still showing; cancel()
							// then closes it and also fires any cancel listener set on the dialog.
							dialog.cancel();
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
			}
			// set the cancel button
			if (cancel_btnText != null) {
				((Button) layout.findViewById(R.id.cancel_btn)).setText(cancel_btnText);
				if (cancel_btnClickListener != null) {
					((Button) layout.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							cancel_btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
							dialog.cancel();
						}
					});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				// A message takes precedence: when both a message and a content view are set, the
				// content view is never added and ll_view is hidden. With no message, a content
				// view replaces every child of ll_message at half the display height; with neither
				// set, the body keeps the inflated layout.
				ll_view.setVisibility(View.GONE);
				((TextView) layout.findViewById(R.id.message)).setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.ll_message)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.ll_message)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height / 2));
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
