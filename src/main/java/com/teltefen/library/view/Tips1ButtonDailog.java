/*
 * Builds a modal message dialog with one confirm button. Builder collects the content, the button
 * label and the listener, and create() inflates the layout, fills it and sizes the window. The
 * dialog swallows the Back key, so a click on the confirm button or a dismiss call from the caller
 * closes it. Without a button label the button is hidden, and closing is then left to the caller.
 */
package com.teltefen.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teltefen.zhelitou.R;

public class Tips1ButtonDailog extends Dialog {

	/**
	 * Value passed as the which argument to the confirm listener's onClick.
	 */
	public static final int BT_OK = 1000;

	public Tips1ButtonDailog(Context context) {
		super(context);
	}

	public Tips1ButtonDailog(Context context, int theme) {
		super(context, theme);
	}

	protected Tips1ButtonDailog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 获取手机屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	private static int getScreenWidth(Context context) {
		// The cast requires an Activity context. Any other Context throws ClassCastException here,
		// so the Builder must be given an Activity.
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	/**
	 * Returning true for Back consumes the key, so the dialog cannot be dismissed that way. All
	 * other keys keep the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 拦截点击返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class Builder {

		private OnClickListener positiveButtonClickListener;
		private String positiveButtonText;
		private Context context;
		private String content;

		private TextView mContent;
		private Button mOK;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			// The string resource is resolved right away, so the label is fixed when this is
			// called.
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog and overwrites mContent and mOK with that dialog's views.
		 * The window width is the screen width times 3, then divided by 4 in integer math. For
		 * example, 1080 px gives 3240 / 4 = 810. Multiplying first keeps 3/4 from truncating to 0.
		 */
		public Tips1ButtonDailog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme
			final Tips1ButtonDailog dialog = new Tips1ButtonDailog(context,
					R.style.TipsDailog);
			View layout = inflater.inflate(R.layout.view_tips1button_dialog,
					null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// Content is parsed as HTML. Null or empty content leaves the layout's own text in
			// place.
			mContent = (TextView) layout.findViewById(R.id.content);
			mOK = (Button) layout.findViewById(R.id.bt_OK);

			// set the dialog content
			if (content != null && !"".equalsIgnoreCase(content))
				mContent.setText(Html.fromHtml(content));

			// set the confirm button
			if (positiveButtonText != null) {
				mOK.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					mOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							// The dialog is dismissed before the listener runs, and the listener
							// gets null instead of the dialog. It must not rely on that argument.
							positiveButtonClickListener.onClick(null, BT_OK);
						}
					});
				} else {
					mOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				mOK.setVisibility(View.GONE);
			}

			// set the layout of dialog fill the screen's 3/4 width
			dialog.getWindow().setLayout(
					Tips1ButtonDailog.getScreenWidth(context) * 3 / 4,
					LayoutParams.WRAP_CONTENT);

			return dialog;
		}
	}
}
