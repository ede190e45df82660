/*
 * Hosts the account-cancellation web page, loaded with the stored access token and customer id,
 * and offers three JavaScript callbacks. The page can return the user to the user info screen or
 * send them to login. After a successful cancellation, it can log out, close every activity except
 * the main one, and open the login screen.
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
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.TokenUtil;

public class CancelAccountActivity extends BaseWebViewActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mContext = this;
        PageHeaderUtil.setHeadText(mContext, "销户");

        String accesstoken = TokenUtil.getKOAuthAccessToken(mContext);
        url = SdkUtil.WAP_ROOT + "/user/cancel_account.do?tk=" + accesstoken + "&custid=" + CommonUtil.getCustid();
        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext, null, null);
        loadUrl();
        PageHeaderUtil.backOnClick(mContext);
    }

    @JavascriptInterface
    public void gotoUserinfo() {
        Intent intent = new Intent(mContext, UserinfoActivity.class);
        // CLEAR_TOP brings an existing UserinfoActivity to the front and finishes the activities
        // above it, including this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @JavascriptInterface
    public void gotoLogin() {
        AppManager.getAppManager().finishAllExcludeMain();
        // UserinfoActivity's class name is passed so that login returns there instead of here.
        CommonUtil.gotoLogin(mContext, "com.teltefen.zhelitou.reader.UserinfoActivity", null, null, null);
    }

    // 销户成功，退出登录
    @JavascriptInterface
    public void onCancelAccountSuccess() {
        // Logs out first, then clears the stack, and only then opens login, so the new login
        // screen is not among the activities that get closed.
        CommonUtil.doLogout(mContext);
        AppManager.getAppManager().finishAllExcludeMain();
        startActivity(new Intent(mContext, LoginActivity.class));
    }
}
