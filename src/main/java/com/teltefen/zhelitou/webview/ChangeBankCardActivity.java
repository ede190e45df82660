/*
 * Hosts the bank-card change web page, loaded with the stored access token, customer number and
 * customer id. It offers two JavaScript callbacks. One brings the user info screen to the front.
 * The other closes every activity except the main one and starts login with UserinfoActivity as
 * the return target.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.TokenUtil;

public class ChangeBankCardActivity extends BaseWebViewActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mContext = this;
        PageHeaderUtil.setHeadText(mContext, "更换银行卡");

        String accesstoken = TokenUtil.getKOAuthAccessToken(mContext);
        // WAP_ROOT is followed by a path that starts with a slash, the same way as the
        // cancellation pages.
        url = SdkUtil.WAP_ROOT + "/user/change_bankcard.do?tk=" + accesstoken + "&customerno=" +
                CommonUtil.getCustomerno() + "&custid=" + CommonUtil.getCustid();
        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext, null, null);
        loadUrl();
        PageHeaderUtil.backOnClick(mContext);
    }

    @JavascriptInterface
    public void gotoUserinfo() {
        Intent intent = new Intent(mContext, UserinfoActivity.class);
        // CLEAR_TOP finishes this activity and any others above an existing UserinfoActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @JavascriptInterface
    public void gotoLogin() {
        AppManager.getAppManager().finishAllExcludeMain();
        CommonUtil.gotoLogin(mContext, "com.teltefen.zhelitou.reader.UserinfoActivity", null, null, null);
    }
}
