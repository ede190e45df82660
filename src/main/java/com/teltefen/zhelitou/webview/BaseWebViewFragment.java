/*
 * Loads a page URL and a WebView, both set by a subclass, and lets the page's script trigger
 * reloads. configWebview turns on JavaScript, installs the chrome and view clients (with an
 * optional URL interceptor) and registers this fragment as the script object "androidClient". It
 * also stores the context that loadUrl needs later, so it must run first. loadUrl rewrites the
 * custid, userName and tk query values for the current user. For addresses under SdkUtil.WAP_ROOT
 * it then replaces the whole query with one RSA-encrypted parameter and syncs the token to cookies
 * before loading. Script calls to refresh go to a handler that reruns loadUrl.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.teltefen.event.GoWebViewClient;
import com.teltefen.event.MyWebChromeClient;
import com.teltefen.event.WebviewListener;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.util.WebViewUtil;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.RSAUtils;
import com.jalvavio.util.StringUtil;
import com.jalvavio.util.TokenUtil;

/**
 * 功能描述：Webview基类，用于加载webview，需子类先设置网页url与mWebView
 */
public class BaseWebViewFragment extends Fragment {

    /**
     * 要加载的网页地址
     */
    protected String url;

    /**
     * Set only by configWebview, and read by loadUrl and the refresh path, so those need
     * configWebview to have run first.
     */
    protected Context mContext;

    protected WebView mWebView;

    /**
     * Used only as the message code that marks a refresh request, not as a delay; the message is
     * sent with no delay.
     */
    private static final int REFRESH_WEBVIEW = 60000;

    /**
     * Created without a looper argument, so it is bound to the thread that constructs the
     * fragment; refresh posts here so that loadUrl runs on that thread instead of on the script
     * bridge thread.
     */
    private Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_WEBVIEW:
                    // The view or URL may be missing by the time the message is handled; in that
                    // case the reload is skipped silently, with no failure toast.
                    if (mWebView != null) {
                        if (!StringUtil.isNullOrEmpty(url)) {
                            loadUrl();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * @param context
     * @param listener       传给GoWebViewClient的回调
     * @param urlInterceptor 自定义拦截的url，可为空
     */
    public void configWebview(Context context, WebviewListener listener, String urlInterceptor) {
        mContext = context;
        // The subclass must already have set both fields. If either is missing, nothing is
        // configured and only a toast and a log line report it.
        if (!StringUtil.isNullOrEmpty(url) && mWebView != null) {
            WebSettings settings = mWebView.getSettings();
            /** 启用 JavaScript 脚本 */
            settings.setJavaScriptEnabled(true);

            settings.setTextZoom(100);

            // A null or empty interceptor selects the constructors without one. Either way the new
            // clients replace any set before, and the bridge registered below exposes this
            // fragment's @JavascriptInterface methods, such as refresh, to the page.
            if (StringUtil.isNullOrEmpty(urlInterceptor)) {
                mWebView.setWebChromeClient(new MyWebChromeClient());
                mWebView.setWebViewClient(new GoWebViewClient(context, listener));
            } else {
                mWebView.setWebChromeClient(new MyWebChromeClient(urlInterceptor));
                mWebView.setWebViewClient(new GoWebViewClient(context, listener, urlInterceptor));
            }

            // 定义JS接口,用于Html调用
            mWebView.addJavascriptInterface(this, "androidClient");
        } else {
            Toast.makeText(context, "webview初始化失败", Toast.LENGTH_LONG).show();
            Log.d("zhelitou", "webview初始化失败,属性url、mWebView被子类隐藏或未赋值");
        }
    }

    /**
     * 功能描述:是否为浙里投wap地址
     */
    private boolean isZltUrl() {
        // A plain prefix test; a null or empty URL counts as outside the wap root.
        if (StringUtil.isNullOrEmpty(url))
            return false;
        if (url.startsWith(SdkUtil.WAP_ROOT))
            return true;
        else
            return false;
    }

    /**
     * 连接webview的url加上客户端共用的参数
     *
     * @param context
     */
    public void resetWebviewUrl(Context context) {
        // Only URLs under the wap root are rewritten; any other URL keeps its query unchanged.
        if (StringUtil.isNullOrEmpty(url) || mWebView == null) {
            Toast.makeText(context, "webview初始化失败", Toast.LENGTH_LONG).show();
            Log.d("zhelitou", "webview初始化失败,属性url、mWebView被子类隐藏或未赋值");
            return;
        }
        if (!isZltUrl())
            return;
        UserInfoMgr userinfoMgr = UserInfoMgr.getInstance(context);
        String tk = TokenUtil.getKOAuthAccessToken(context);
        String custId = userinfoMgr.getCustID();
        String userName = userinfoMgr.getUserName();
        // Each pattern only replaces the value of a parameter already in the query and adds none
        // that is missing. Example: "x.do?tk=T0&custid=C0&bankid=9" with customer ID C1 becomes
        // "x.do?tk=T0&custid=C1&bankid=9". The lazy group stops at the next & or at the end, and
        // $1 and $3 put the separators back.
        url = url.replaceAll("(\\?|&)custid=(.*?)($|&)", "$1custid=" + custId + "$3");
        url = url.replaceAll("(\\?|&)userName=(.*?)($|&)", "$1userName=" + userName + "$3");
        url = url.replaceAll("(\\?|&)tk=(.*?)($|&)", "$1tk=" + tk + "$3");
        // Client-wide parameters are appended only after the three user values have been
        // refreshed.
        url = CommonUtil.appendWebviewUrlClient(url);
    }

    /**
     * 重设url参数后加载url
     */
    public void loadUrl() {
        if (StringUtil.isNullOrEmpty(url) || mWebView == null) {
            Toast.makeText(mContext, "webview初始化失败", Toast.LENGTH_LONG).show();
            return;
        }
        // The field url is rewritten in place, but the encrypted form built below goes only into
        // url_temp, so each reload starts again from the readable URL.
        resetWebviewUrl(mContext);

        // RSA加密处理
        String url_temp = url;
        // Encryption and the cookie token sync apply only to wap-root pages, and the sync uses the
        // final address that will be loaded.
        if (isZltUrl()) {
            // A URL with no "?", or with nothing after it, is loaded unencrypted.
            int index = url.indexOf("?");
            if (index != -1) {
                String param = url.substring(index + 1);
                if (!StringUtil.isNullOrEmpty(param)) {
                    String rsaStr = RSAUtils.encryptByPublicKey(param);
                    if (!StringUtil.isNullOrEmpty(rsaStr)) {
                        String urlencodeStr = CommonUtil.encodeUrl(rsaStr);
                        url_temp = url.substring(0, index) + "?webview_android_param=" + urlencodeStr;
                    }
                }
            }
            // 同步token到cookie
            WebViewUtil.syncTokenToCookie(mContext, url_temp);
        }

        mWebView.loadUrl(url_temp);
    }

    /**
     * Page script calls this on a bridge thread, not the UI thread, so it only posts a message and
     * leaves the reload to the handler.
     */
    @JavascriptInterface
    public void refresh() {// JS刷新界面
        Message msg = baseHandler.obtainMessage();
        msg.what = REFRESH_WEBVIEW;
        baseHandler.sendMessage(msg);
    }

    /** 切换到该tab时调用，子类按需覆盖 */
    public void onShow() {
    }

}
