/*
 * Keeps a WebView's navigation inside the app and wraps page loads with a loading dialog and error
 * handling. onPageStarted shows the dialog. onPageFinished notifies an optional WebviewListener,
 * then dismisses the dialog. Errors in the main frame replace the page with a local error page and
 * call listener.processRequestFail.
 */
package com.teltefen.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.R;

public class GoWebViewClient extends WebViewClient {
	
	private Context context;
	/**
	 * The default error page, which the three-argument constructor can replace.
	 */
	private String errorHtml = "file:///android_asset/error.html";
	private LoadingDialog loadingDialog = null;
	private WebviewListener listener;

	public GoWebViewClient(Context context) {
		this.context = context;
		loadingDialog = new LoadingDialog(context, R.style.cc222_library_loading_dialog);
	}
	
	public GoWebViewClient(Context context,WebviewListener listener) {
		this.context = context;
		this.listener = listener;
		loadingDialog = new LoadingDialog(context, R.style.cc222_library_loading_dialog);
	}
	
	public GoWebViewClient(Context context,WebviewListener listener,String errorHtml) {
		this.context = context;
		this.errorHtml = errorHtml;
		this.listener = listener;
		loadingDialog = new LoadingDialog(context, R.style.cc222_library_loading_dialog);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
	    view.loadUrl(url);
	    // Returning true after loadUrl tells the WebView that the app has handled the navigation
	    // itself.
	    return true;
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (loadingDialog != null) {
			loadingDialog.show();
			loadingDialog.setMsg("正在加载...");
		}
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (listener != null) {
			// The listener runs before the dialog is dismissed.
			listener.onPageFinished(view, url);
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// Any exception thrown while dismissing is swallowed, so a dismiss that fails does not
			// stop page-finish handling.
			try {
			loadingDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// about:blank is loaded before the error page, so the failed content does not stay in
		// view.
		view.loadUrl("about:blank");
		view.loadUrl(errorHtml);
		if (listener != null) {
			listener.processRequestFail();
		}
	}
	
	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);
		//page load failed only when request.isForMainFrame() is true.
		if (request.isForMainFrame()) {
			view.loadUrl("about:blank");
			view.loadUrl(errorHtml);
			if (listener != null) {
				listener.processRequestFail();
			}
	    }
	}

}
