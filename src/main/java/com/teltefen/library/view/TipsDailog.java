/*
 * Builds a modal message dialog with a title, HTML content and one confirm button, reported
 * through the DialogInterface.OnClickListener inherited from Dialog. Builder stores the values.
 * create() inflates the layout, fills the views, wires or hides the button and sets the window to
 * three quarters of the screen width. The Back key is swallowed, so a click on the confirm button
 * or a dismiss call from the caller closes it.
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

public class TipsDailog extends Dialog {

	/**
	 * Sent as the which argument to the confirm listener.
	 */
	public static final int BT_OK = 1000;

	public TipsDailog(Context context) {
		super(context);
	}

	public TipsDailog(Context context, int theme) {
		super(context, theme);
	}

	protected TipsDailog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 获取手机屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	private static int getScreenWidth(Context context) {
		// Requires an Activity context. Any other Context makes this cast throw
		// ClassCastException.
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 拦截点击返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class Builder {

		private Context context;

		private String title;
		private String content;

		private String positiveButtonText;
		private OnClickListener positiveButtonClickListener;

		private TextView mTitle;
		private TextView mContent;
		private Button mOK;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		/**
		 * Looks the label up from resources right away, through the stored Context.
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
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
		 * Each call creates a new dialog and rebinds the view fields. Width example: a 720 px
		 * screen gives 720 * 3 / 4 = 540 px.
		 */
		public TipsDailog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme
			final TipsDailog dialog = new TipsDailog(context,
					R.style.TipsDailog);
			View layout = inflater.inflate(R.layout.view_tips_dialog, null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// Title and content are each applied only when non-null and non-empty, so an empty
			// value keeps the layout's default text. Content is parsed as HTML; the title is not.
			mTitle = (TextView) layout.findViewById(R.id.title);
			mContent = (TextView) layout.findViewById(R.id.content);
			mOK = (Button) layout.findViewById(R.id.bt_OK);

			// set the title and content of dialog
			if (title != null && !"".equalsIgnoreCase(title))
				mTitle.setText(title);
			if (content != null && !"".equalsIgnoreCase(content))
				mContent.setText(Html.fromHtml(content));

			// set the confirm button
			if (positiveButtonText != null) {
				// No label hides the button. A label without a listener makes it a plain close
				// button.
				mOK.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					mOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							// The dialog is already dismissed when the listener runs. The listener
							// receives null for the dialog, with BT_OK as which.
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
					TipsDailog.getScreenWidth(context) * 3 / 4,
					LayoutParams.WRAP_CONTENT);

			return dialog;
		}
	}

}
