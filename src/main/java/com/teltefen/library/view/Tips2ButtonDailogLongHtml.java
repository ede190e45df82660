/*
 * Builds a large modal dialog that shows a title, web content loaded from a URL into a WebView,
 * and up to two buttons reported through ButtonOnClickListener. Builder stores the title, URL,
 * labels and listeners. create() loads the URL with an added random query value, wires or hides
 * each button, and sets the window to 6/7 of the screen width and 5/6 of the screen height. The
 * Back key is swallowed, so closing goes through the buttons or the caller.
 */
package com.teltefen.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;

import java.util.UUID;

public class Tips2ButtonDailogLongHtml extends Dialog {

	public Tips2ButtonDailogLongHtml(Context context) {
		super(context);
	}

	public Tips2ButtonDailogLongHtml(Context context, int theme) {
		super(context, theme);
	}

	protected Tips2ButtonDailogLongHtml(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 获取手机屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	private static int getScreenWidth(Context context) {
		// Requires an Activity context, or the cast throws ClassCastException.
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	/**
	 * Consuming Back leaves the buttons or the caller as the ways to close the dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 拦截点击返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface ButtonOnClickListener {
		void onPositiveButtonClick(View v);

		void onNegativeButtonClick(View v);
	}

	public static class Builder {

		/**
		 * Returns the confirm button from the last create() call, or null before that.
		 */
		public TimerButton getmOK() {
			return mOK;
		}

		private Context context;

		private String title;
		/**
		 * Holds a URL to load, not HTML text. setContentUrl stores it unchanged, and create()
		 * appends a random t parameter.
		 */
		private String contentUrl;

		private String positiveButtonText;
		private ButtonOnClickListener positiveButtonClickListener;

		private String negativeButtonText;
		private ButtonOnClickListener negativeButtonClickListener;

		private TextView mTitle;
		private TimerButton mOK;
		private Button mCancel;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentUrl(String contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				ButtonOnClickListener listener) {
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
		 * Size example for a 1080 x 1920 screen: the width is 1080 * 6 / 7 = 6480 / 7 = 925 px
		 * after integer truncation, and the height is 1920 * 5 / 6 = 1600 px. Unlike the other tip
		 * dialogs, the height here is fixed rather than following the content.
		 */
		public Tips2ButtonDailogLongHtml create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme
			final Tips2ButtonDailogLongHtml dialog = new Tips2ButtonDailogLongHtml(
					context, R.style.TipsDailog);
			View layout = inflater.inflate(
					R.layout.view_tips2button_dialog_long_html, null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			mTitle = (TextView) layout.findViewById(R.id.title);
			mOK = (TimerButton) layout.findViewById(R.id.bt_OK);
			mCancel = (Button) layout.findViewById(R.id.bt_Cancel);
			// The WebView is local to create() and no field keeps it. A null or empty contentUrl
			// skips loading and leaves it blank.
			WebView webContent = (WebView) layout
					.findViewById(R.id.webview_content);

			// set the title of dialog
			if (title != null)
				mTitle.setText(title);

			// set the web content;
			if (contentUrl != null && !"".equalsIgnoreCase(contentUrl)) {
				// make sure that every time you have a new url
				String uuid = UUID.randomUUID().toString();// 用于生成不同的链接
				String uuidString;
				// The check looks only for a '?' anywhere in the string. page.html?a=1 becomes
				// page.html?a=1&t=<uuid>, while page.html becomes page.html?t=<uuid>.
				if (contentUrl.contains("?")) {
					uuidString = "&t=" + uuid;
				} else {
					uuidString = "?t=" + uuid;
				}
				uuidString = contentUrl + uuidString;
				webContent.loadUrl(uuidString);

			}

			// set the confirm button
			if (positiveButtonText != null) {
				mOK.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					mOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Dismissal precedes the callback, and the callback gets null instead
							// of a view.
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
				// The same rules as the confirm button apply: no label hides it, and a label
				// without a listener only dismisses.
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

			// set the layout of dialog to 6/7 of the screen's width and 5/6 of its height
			dialog.getWindow().setLayout(
					Tips2ButtonDailogLongHtml.getScreenWidth(context) * 6 / 7,
					CommonUtil.getScreenHeight(context) * 5 / 6);

			return dialog;
		}

	}
}
