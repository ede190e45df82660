/*
 * Shows the about page in a WebView and exposes two JavaScript-callable methods to it: one opens a
 * share panel for a link, and the other returns the app's version name. onCreate must assign url
 * and mWebView before configWebview, because the base class refuses to configure or load when
 * either is missing.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.other.ShareManager;
import com.jalvavio.util.CommonUtil;

/**
 * 关于我们
 */
public class AboutActivity extends BaseWebViewActivity{

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mContext = this;
        PageHeaderUtil.setHeadText(mContext, "关于我们");

        PageHeaderUtil.backOnClick(mContext);

        // This is a relative page under the WAP root, so loadUrl later adds client parameters to
        // it and encrypts its query.
        url = SdkUtil.WAP_ROOT + "about.do";

        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext, null, null);
        loadUrl();
    }
    
    @JavascriptInterface
    public void doshare(String titlestr, String contentstr, final String linkurl) {
        final String title = titlestr;
        final String content = contentstr;
        // JavaScript-interface calls arrive off the main thread, so the share panel is opened
        // through runOnUiThread. WeChat is the only target, and the bundled logo is the image.
        runOnUiThread(new Runnable() {
            public void run() {
                ShareManager.openShare(mContext,linkurl, title, content, new UMImage(mContext, R.drawable.zlt_weixin_logo), new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN }, null);
            }
        });
    }
    
    @JavascriptInterface
    public String getAppVersion() {
    	return CommonUtil.getVersionName(mContext);
    }
}
