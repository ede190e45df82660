/*
 * Builds a modal dialog with a title, HTML content and up to two buttons, both reported through
 * one ButtonOnClickListener interface. Builder stores the texts and listeners. create() inflates
 * the layout, fills the views, wires or hides each button and sizes the window to three quarters
 * of the screen width. The Back key is swallowed, so the dialog closes through its buttons or the
 * caller. After create(), getmOK hands the confirm button to the caller.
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

public class Tips2ButtonDailog extends Dialog {

	public Tips2ButtonDailog(Context context) {
		super(context);
	}

	public Tips2ButtonDailog(Context context, int theme) {
		super(context, theme);
	}

	protected Tips2ButtonDailog(Context context, boolean cancelable,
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

	/**
	 * Consumes Back so it cannot close the dialog. Other keys fall through to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 拦截点击返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The confirm button calls only onPositiveButtonClick and the cancel button only
	 * onNegativeButtonClick. Both pass null rather than the clicked view.
	 */
	public interface ButtonOnClickListener {
		void onPositiveButtonClick(View v);

		void onNegativeButtonClick(View v);
	}

	public static class Builder {

		/**
		 * Returns the confirm button found by the last create() call, or null if create() has not
		 * run yet.
		 */
		public TimerButton getmOK() {
			return mOK;
		}

		private Context context;

		private String title;
		private String content;

		private String positiveButtonText;
		private ButtonOnClickListener positiveButtonClickListener;

		private String negativeButtonText;
		private ButtonOnClickListener negativeButtonClickListener;

		private TextView mTitle;
		private TextView mContent;
		private TimerButton mOK;
		private Button mCancel;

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

		public Builder setPositiveButton(int positiveButtonText,
				ButtonOnClickListener listener) {
			// Resolved from resources immediately, using the Context given to the constructor.
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				ButtonOnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				ButtonOnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				ButtonOnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call makes a fresh dialog and replaces the view fields, so getmOK then refers to
		 * the newest dialog's button. Width example: a 720 px screen gives 720 * 3 / 4 = 540 px,
		 * and the height follows the content.
		 */
		public Tips2ButtonDailog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme
			final Tips2ButtonDailog dialog = new Tips2ButtonDailog(context,
					R.style.TipsDailog);
			View layout = inflater.inflate(R.layout.view_tips2button_dialog,
					null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			mTitle = (TextView) layout.findViewById(R.id.title);
			mContent = (TextView) layout.findViewById(R.id.content);
			// The bt_OK view in this layout must be a TimerButton, or the cast fails.
			mOK = (TimerButton) layout.findViewById(R.id.bt_OK);
			mCancel = (Button) layout.findViewById(R.id.bt_Cancel);

			// set the title and content of dialog
			if (title != null)
				mTitle.setText(title);
			// The title is set whenever it is non-null, even if empty. Content, by contrast, is
			// skipped when null or empty and is otherwise parsed as HTML.
			if (content != null && !"".equalsIgnoreCase(content))
				mContent.setText(Html.fromHtml(content));

			// set the confirm button
			if (positiveButtonText != null) {
				mOK.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					mOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Dismissal happens before the callback, so the listener sees the
							// dialog already closed.
							dialog.dismiss();
							positiveButtonClickListener
									.onPositiveButtonClick(null);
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

			// set the cancel button
			if (negativeButtonText != null) {
				// A button with no label is hidden. A label with no listener still closes the
				// dialog on click.
				mCancel.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					mCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							negativeButtonClickListener
									.onNegativeButtonClick(null);
						}
					});
				} else {
					mCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				mCancel.setVisibility(View.GONE);
			}

			// set the layout of dialog fill the screen's 3/4 width
			dialog.getWindow().setLayout(
					Tips2ButtonDailog.getScreenWidth(context) * 3 / 4,
					LayoutParams.WRAP_CONTENT);

			return dialog;
		}

	}
}
