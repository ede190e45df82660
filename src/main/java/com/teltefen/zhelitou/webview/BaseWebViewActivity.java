/*
 * Base class for the WebView screens. A subclass sets url and mWebView, then calls configWebview,
 * then loadUrl. configWebview enables JavaScript, fixes the text zoom, and registers this activity
 * as "androidClient", so each @JavascriptInterface method here or in a subclass becomes callable
 * from the page. loadUrl refreshes credentials first; for own-site addresses it then replaces the
 * query with one encrypted parameter and syncs the token to cookies. Both refresh and a login
 * result lead back into loadUrl.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.teltefen.event.GoWebViewClient;
import com.teltefen.event.MyWebChromeClient;
import com.teltefen.event.WebviewListener;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.util.WebViewUtil;
import com.teltefen.zhelitou.reader.BaseActivity;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.RSAUtils;
import com.jalvavio.util.StringUtil;
import com.jalvavio.util.TokenUtil;

public class BaseWebViewActivity extends BaseActivity {

	private static final int REQUEST_CODE_LOGIN = 10000;
	protected WebView mWebView;
	protected String url;

	/**
	 * 配置webview
	 * */
	public void configWebview(Context context, WebviewListener webViewListener, String tag) {
		// If either is unset, a toast and a log line appear and nothing is configured, so the page
		// cannot reach this object.
		if (StringUtil.isNullOrEmpty(url) || mWebView == null) {
			Toast.makeText(context, "webview初始化失败", Toast.LENGTH_LONG).show();
			Log.d("zhelitou", "webview初始化失败,属性url、mWebView被子类隐藏或未赋值");
			return;
		}

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextZoom(100);

		// A non-empty tag is passed to both clients; otherwise their constructors without a tag
		// are used.
		if (StringUtil.isNullOrEmpty(tag)) {
			mWebView.setWebChromeClient(new MyWebChromeClient());
			mWebView.setWebViewClient(new GoWebViewClient(context, webViewListener));
		} else {
			mWebView.setWebChromeClient(new MyWebChromeClient(tag));
			mWebView.setWebViewClient(new GoWebViewClient(context, webViewListener, tag));
		}

		mWebView.addJavascriptInterface(this, "androidClient");
	}

	/**
	 * 是否折礼头
	 * */
	private boolean isZltUrl() {
		if (StringUtil.isNullOrEmpty(url)) {
			return false;
		}

		// This is a plain prefix test. Any other address gets no credentials, no encryption and no
		// cookie sync.
		return url.startsWith(SdkUtil.WAP_ROOT);
	}

	/**
	 * 添加客户端参数
	 * */
	public void resetWebviewUrl(Context context) {
		if (StringUtil.isNullOrEmpty(url) || mWebView == null) {
			Toast.makeText(context, "webview初始化失败", Toast.LENGTH_LONG).show();
			Log.d("zhelitou", "webview初始化失败,属性url、mWebView被子类隐藏或未赋值");
			return;
		}

		if (!isZltUrl()) {
			return;
		}

		UserInfoMgr userInfoMgr = UserInfoMgr.getInstance(context);
		String tk = TokenUtil.getKOAuthAccessToken(context);
		String cusid = userInfoMgr.getCustID();
		String userName = userInfoMgr.getUserName();
		// Each pattern replaces the value of an existing parameter and keeps its separators.
		// Example: "a.do?custid=7&tk=old" with cusid 42 and token new becomes
		// "a.do?custid=42&tk=new". A parameter that is not already present is not added.
		url = url.replaceAll("(\\?|&)custid=(.*?)($|&)", "$1" + "custid=" + cusid + "$3");
		url = url.replaceAll("(\\?|&)userName=(.*?)($|&)", "$1" + "userName=" + userName + "$3");
		url = url.replaceAll("(\\?|&)tk=(.*?)($|&)", "$1" + "tk=" + tk + "$3");
		// url is overwritten in place, so each later load starts from the already rewritten
		// address.
		url = CommonUtil.appendWebviewUrlClient(url);
	}

	/**
	 * 加载url
	 * */
	public void loadUrl() {
		if (StringUtil.isNullOrEmpty(url) || mWebView == null) {
			Toast.makeText(mContext, "webview初始化失败", Toast.LENGTH_LONG).show();
			return;
		}

		resetWebviewUrl(mContext);
		String loadUrl = url;

		if (isZltUrl()) {
			// Example: "root/x.do?a=1&b=2" loads as "root/x.do?webview_android_param=" followed by
			// the URL-encoded ciphertext of "a=1&b=2". With no '?', an empty query or an empty
			// encryption result, the plain address is loaded.
			int index = url.indexOf("?");
			if (index != -1) {
				String param = url.substring(index + 1);
				if (!StringUtil.isNullOrEmpty(param)) {
					param = RSAUtils.encryptByPublicKey(param);
					if (!StringUtil.isNullOrEmpty(param)) {
						// url编码
						param = CommonUtil.encodeUrl(param);
						loadUrl = url.substring(0, index) + "?" + "webview_android_param" + "=" + param;
					}
				}

			}

			// The cookie sync uses the address actually loaded, encrypted or not.
			WebViewUtil.syncTokenToCookie(mContext, loadUrl);
		}

		mWebView.loadUrl(loadUrl);
	}

	private static final int REFRESH_WEBVIEW = 60000;
	/**
	 * The handler binds to the looper of the thread that builds the activity. refresh, called from
	 * the JavaScript thread, therefore runs loadUrl on the UI thread, where the WebView must be
	 * used.
	 */
	private Handler baseHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_WEBVIEW:
				if (null != mWebView && !StringUtil.isNullOrEmpty(url)) {
					loadUrl();
				}
				break;
			}
		}
	};

	/**
	 * 刷新页面
	 * */
	@JavascriptInterface
	public void refresh() {
		Message msg = baseHandler.obtainMessage();
		msg.what = REFRESH_WEBVIEW;
		baseHandler.sendMessage(msg);
	}

	/**
	 * 返回
	 * */
	@JavascriptInterface
	public void goback() {
		finish();
	}

	/**
	 * 显示提示信息
	 * */
	@JavascriptInterface
	public void showToast(String msg, String strObj, int productid) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 登录
	 * */
	@JavascriptInterface
	public void doLogin() {
		Intent login = new Intent(mContext, LoginActivity.class);
		// onActivityResult reloads the page on this request code whatever the result, so the page
		// picks up the new token.
		startActivityForResult(login, REQUEST_CODE_LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LOGIN) {
			loadUrl();
		}
	}
}
