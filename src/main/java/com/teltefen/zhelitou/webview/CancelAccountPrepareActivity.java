/*
 * Shows the notice page that comes before cancellation and sends the user on to face verification
 * or straight to cancellation. gotoFaceIdenty starts FacePrepareActivity for a result, and
 * onActivityResult hands the returned logId to the page's doCancelAccount function.
 * gotoCancelVistor skips verification and opens CancelAccountActivity directly. The other
 * callbacks return to user info, go to login, or log out after cancellation, as
 * CancelAccountActivity does.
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

public class CancelAccountPrepareActivity extends BaseWebViewActivity {

    /**
     * Matches the face-verification result in onActivityResult.
     */
    private static final int REQUEST_CODE_TO_FACE_PREPARE = 1001;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mContext = this;
        PageHeaderUtil.setHeadText(mContext, "账户注销");

        String accesstoken = TokenUtil.getKOAuthAccessToken(mContext);
        url = SdkUtil.WAP_ROOT + "/user/cancel_account_tip.do?tk=" + accesstoken + "&custid=" + CommonUtil.getCustid();
        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext, null, null);
        loadUrl();
        PageHeaderUtil.backOnClick(mContext);
    }

    @JavascriptInterface
    public void gotoFaceIdenty(String chinesename, String certificateno) {
        Intent intent = new Intent(mContext, FacePrepareActivity.class);
        intent.putExtra("type", FacePrepareActivity.FACE_TYPE_CANCEL_ACCOUNT);
        intent.putExtra("applyid", "");
        intent.putExtra("chinesename", chinesename);
        intent.putExtra("certificateno", certificateno);
        startActivityForResult(intent, REQUEST_CODE_TO_FACE_PREPARE);
    }

    // 直接进入销户页面
    @JavascriptInterface
    public void gotoCancelVistor() {
        startActivity(new Intent(mContext, CancelAccountActivity.class));
    }

    @JavascriptInterface
    public void gotoUserinfo() {
        Intent intent = new Intent(mContext, UserinfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @JavascriptInterface
    public void gotoLogin() {
        AppManager.getAppManager().finishAllExcludeMain();
        CommonUtil.gotoLogin(mContext, "com.teltefen.zhelitou.reader.UserinfoActivity", null, null, null);
    }

    // 销户成功，退出登录
    @JavascriptInterface
    public void onCancelAccountSuccess() {
        CommonUtil.doLogout(mContext);
        AppManager.getAppManager().finishAllExcludeMain();
        startActivity(new Intent(mContext, LoginActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 leads to cancellation; any other code, including a plain back press,
        // is ignored. The logId is placed inside single quotes as the argument to doCancelAccount.
        if(requestCode == REQUEST_CODE_TO_FACE_PREPARE && resultCode == 1) {
            String logid = data.getStringExtra("logId");
            mWebView.loadUrl("javascript:doCancelAccount('" + logid + "')");
        }
    }
}
