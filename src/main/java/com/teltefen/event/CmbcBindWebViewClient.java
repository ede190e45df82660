/*
 * Extends the page-start handling of GoWebViewClient: when a page URL begins with either of two
 * fixed prefixes, the local asset invalid.html loads in its place.
 */
package com.teltefen.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 民生银行绑卡使用的自定义WebViewClient
 */
public class CmbcBindWebViewClient extends GoWebViewClient{

	private static String invalidHtml =  "file:///android_asset/invalid.html";
	
	public CmbcBindWebViewClient(Context context) {
		super(context);
	}

	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Runs first, so the loading dialog is shown before any redirect.
		super.onPageStarted(view, url, favicon);
		
		if (url != null && (url.startsWith("http://www.exchange.example") || url.startsWith("https://www.portal.example"))) {
			view.loadUrl(invalidHtml);
		}
	}
}
