/*
 * Shows a web page inside a dialog and lets the page's JavaScript drive it. create() enables
 * JavaScript, registers the Builder itself under the name androidClient, loads the URL, and loads
 * it again each time the dialog is shown. The page can then set the title, report success, raise
 * an alert or close the dialog through the Builder's annotated methods. A close icon stays hidden
 * until the web client reports a failed request, and the back key is consumed, so the icon and the
 * page are the ways out.
 */
package com.teltefen.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltefen.event.GoWebViewClient;
import com.teltefen.event.WebviewListener;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;

public class WebviewDailog extends Dialog {
	public interface ButtonOnClickListener {
		void onPositiveButtonClick(View view);

		void onNegativeButtonClick(View view);
	}

	public WebviewDailog(Context context) {
		super(context);
	}

	public WebviewDailog(Context context, int theme) {
		super(context, theme);

	}

	public static class Builder {
		private Context context;
		private String url;
		/**
		 * Set by create(). The JavaScript methods dismiss through it, so they depend on create()
		 * having run first.
		 */
		private WebviewDailog dialog;
		private WebView mWebView;
		private TextView mTitle;
		private ButtonOnClickListener listener;
		private ImageView img_close;

		/**
		 * 描述 ： 创建Builder <br>
		 * 
		 * @param context
		 * @param url
		 * @param listener
		 */
		public Builder(Context context, String url, ButtonOnClickListener listener) {
			this.context = context;
			this.url = url;
			this.listener = listener;
		}

		/**
		 * 创建WebviewDailog
		 * 
		 * @return
		 */
		public WebviewDailog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new WebviewDailog(context, R.style.TipsDailog);
			View layout = inflater.inflate(R.layout.webview_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mTitle = (TextView) layout.findViewById(R.id.title);
			mWebView = (WebView) layout.findViewById(R.id.webview_content);
			img_close = (ImageView) layout.findViewById(R.id.img_close);
			// Hidden at first. GoWebViewClient's processRequestFail callback makes it visible, so
			// a page that fails to load can still be closed.
			img_close.setVisibility(View.GONE);
			img_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// A null or empty URL skips the WebView setup and the first load; comparing against ""
			// with equalsIgnoreCase is simply an emptiness test.
			if (url != null && !"".equalsIgnoreCase(url)) {
				WebSettings s = mWebView.getSettings();
				s.setJavaScriptEnabled(true);
				s.setTextZoom(100);

				GoWebViewClient gwvc = new GoWebViewClient(context, new WebviewListener() {

					@Override
					public void processRequestFail() {
						img_close.setVisibility(View.VISIBLE);
					}
				});
				mWebView.setWebViewClient(gwvc);
				// Exposes the Builder's @JavascriptInterface methods to page script as
				// window.androidClient.
				mWebView.addJavascriptInterface(this, "androidClient");
				mWebView.loadUrl(url);
			}

			// Both sides are nine tenths of the screen, e.g. a 1080 by 1920 display gives 972 by
			// 1728 pixels.
			dialog.getWindow().setLayout(getScreenWidth(context) * 9 / 10,
					CommonUtil.getScreenHeight(context)* 9 / 10);
			dialog.setOnShowListener(new OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					mWebView.loadUrl(url);
				}
			});
			return dialog;
		}

		/**
		 * JavaScript bridge calls arrive off the UI thread, so the view update is posted through
		 * runOnUiThread, which requires an Activity context.
		 */
		@JavascriptInterface
		public void setNativeTitle(final String title) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTitle.setText(title);
				}
			});
		}
		
		/**
		 * Closes this dialog, then shows a tips dialog with the message. Clicking that dialog's
		 * button calls the listener's positive callback with a null view; the negative callback is
		 * never called from here.
		 */
		@JavascriptInterface
		public void submitSuccess(final String msg) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					TipsDailogUtil.showTipsDialog(context, msg, new OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							listener.onPositiveButtonClick(null);
						}
					});
				}
			});
		}
		
		@JavascriptInterface
		public void alertMessage(final String msg, final String btnName) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Passes an empty string, the message and the button name with no click
					// listener. This dialog stays open underneath.
					TipsDailogUtil.showTipsDialog(context, "", msg, btnName, null);
				}
			});
		}
		
		@JavascriptInterface
		public void closeDialog() {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * 返回屏幕的宽度
	 * 
	 * @param context
	 * @return
	 */
	private static int getScreenWidth(Context context) {
		int width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		return width;
	}

	protected WebviewDailog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Returning true swallows the back key, so the dialog cannot be cancelled that way. Other keys
	 * keep the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 拦截返回键
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

}
