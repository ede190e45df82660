/*
 * Loads a page from SdkUtil.WAP_ROOT into a script-enabled WebView and registers itself with the
 * page as androidClient. The page's script can then report a result through complete() or a
 * dismissal through cancel(), and both are forwarded to the Callback set by the host. reset() goes
 * the other way, calling the page's reset() function.
 */
package com.teltefen.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.teltefen.event.GoWebViewClient;
import com.teltefen.event.WebviewListener;
import com.teltefen.library.util.SdkUtil;

public class CaptchaWebview extends WebView {

    private WebviewListener webviewListener;
    private Context mContext;

    private Callback callback = null;

    public CaptchaWebview(Context context) {
        super(context);
    }

    public CaptchaWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        WebSettings webSettings = this.getSettings();
        // 加载JS
        webSettings.setJavaScriptEnabled(true);
        // 适配屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 禁用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // webviewListener is still null here; setWebviewListener later installs a client carrying
        // the real listener.
        this.setWebViewClient(new GoWebViewClient(mContext, webviewListener));
        // 注册供JS调用的接口
        this.addJavascriptInterface(this, "androidClient");
        // webview滑动时不影响父控件的滑动
        this.setOnTouchListener(new View.OnTouchListener() {// scrollview嵌套webview，滑动到底部，滑动冲突解决

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView webView = (WebView) v;
                // Stops an enclosing scroll container from taking over the gesture; returning
                // false still lets the WebView handle the touch itself.
                webView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });// 设置scrollview即父控件不影响子控件的滑动

        this.loadUrl(SdkUtil.WAP_ROOT + "tencentCaptcha.do");
    }

    @JavascriptInterface
    public void complete(String sig, String token, String sessionId) {
        // Page script calls this on a WebView background thread, not the UI thread. If no callback
        // is set, the result is dropped.
        if (callback != null) {
            callback.onComplete(sig, token, sessionId);
        }
    }

    @JavascriptInterface
    public void cancel() {
        if (callback != null) {
            callback.closeDialog();
        }
    }

    public void reset() {
        // Calls a reset() function defined by the loaded page.
        this.loadUrl("javascript:reset()");
    }

    public void setWebviewListener(WebviewListener webviewListener) {
        this.webviewListener = webviewListener;
        this.setWebViewClient(new GoWebViewClient(mContext, webviewListener));
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        public void onComplete(String sig, String token, String sessionId);

        public void closeDialog();
    }
}
