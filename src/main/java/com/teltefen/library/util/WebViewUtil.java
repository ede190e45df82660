/*
 * Helpers that prepare a WebView. One turns on JavaScript, DOM storage, file access and
 * wide-viewport layout, then loads a URL. The other copies the saved login token into the WebView
 * cookie store for a URL. It reads the token through UserInfoMgr, parses it with TokenUtil, and
 * reports failures through CrashReport.
 */
package com.teltefen.library.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennovik.kingdom.CommonOperation.CommonMethod;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.jalvavio.util.TokenUtil;

/**
 * webview统一处理
 */
public class WebViewUtil {
	/**
	 * All settings are applied before loadUrl, so the first load already uses them.
	 */
	public static void loadHTML(WebView webview,String url){
        //设置WebView属性，能够执行Javascript脚本
		webview.getSettings().setJavaScriptEnabled(true);
		//开启本地DOM存储
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setUseWideViewPort(true);// 适应分辨率
        webview.requestFocus();
        webview.getSettings().setLoadWithOverviewMode(true);// 适应分辨率
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //获取网页 
		webview.loadUrl(url);
	}
	/**
	 * webview同步私有token为cookie
	 */
	public static void syncTokenToCookie(Context mContext,String url){
		if(mContext==null){
			CrashReport.postCatchedException(new Exception("webview设置私有token cookie时，传入mContext为null"));
			return;
		}
		// CookieSyncManager must be created before its getInstance is called below;
		// removeAllCookie first clears every existing cookie, so the WebView loses any cookie not
		// set here.
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		//同步token至cookie
		String token = UserInfoMgr.getInstance(mContext).getToken();
		KOAuthToken KAuthToken = null;
		if(!"-1".equals(token)){
			KAuthToken = TokenUtil.getKOAuthTokenFromStr(token);
			if(KAuthToken!=null){
				// The cookie value joins the access and refresh tokens, e.g. access a1 and refresh
				// r2 give tk=a1&r2.
				String cookieStr = "tk="+KAuthToken.getAccessToken()+"&"+KAuthToken.getRefreshToken();
				cookieManager.setCookie(url,cookieStr);
				CommonMethod.commonOutput("webview设置私有token cookie");
			}
		}
		CookieSyncManager.getInstance().sync();
		// Reported only when a customer id is stored but no usable access token came out, e.g. for
		// a stored token of -1 or one that fails to parse.
		if(!UserInfoMgr.getInstance(mContext).getCustID().equals("-1")&&(KAuthToken == null || com.jalvavio.util.StringUtil.isNullOrEmpty(KAuthToken.getAccessToken()))){
			CommonMethod.commonOutput("webview设置私有token cookie失败,token="+KAuthToken);
			CommonMethod.commonOutput("webview设置私有token cookie失败,url="+url);
			CrashReport.postCatchedException(new Exception("webview设置私有token cookie失败"));
		}
	}
}
