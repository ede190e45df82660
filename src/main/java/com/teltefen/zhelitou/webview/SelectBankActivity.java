/*
 * Shows a bank-picking web page for card binding, passing the userType extra to the page. Page
 * script calls back to open the personal or the organisation bind-card screen with the chosen
 * bank. Page script also reports whether it is on its second step. While that flag is set, both
 * the header back button and the system back key send the page back to its first step instead of
 * closing the screen.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;

/**
 * 选择银行
 *
 */
public class SelectBankActivity extends BaseWebViewActivity {

    private Context mContext;
    private String certificateno;
    /**
     * Changed only by the page through setSecondStepFlag; false until the page says otherwise.
     */
    private boolean isSecondStep = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectbank);

        mContext = this;
        PageHeaderUtil.setHeadText(mContext, "选择银行");
        // A missing certificateno extra becomes an empty string, so the bind-card screen always
        // receives a non-null value.
        certificateno = getIntent().getStringExtra("certificateno") == null ? "" :
                getIntent().getStringExtra("certificateno");
        String userType = getIntent().getStringExtra("userType") == null ? "" :
                getIntent().getStringExtra("userType");

        // A missing userType extra gives an empty userType parameter, not the text null.
        url = SdkUtil.WAP_ROOT + "/bank/select_bank.do?userType=" + userType;
        mWebView = (WebView) findViewById(R.id.webView);

        configWebview(mContext, null, null);
        loadUrl();
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the page is on its second step, back runs the page's gotoFirstStep
                // function instead of closing the screen.
                if (isSecondStep) {
                    mWebView.loadUrl("javascript:gotoFirstStep()");
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same rule as the header back button, so both kinds of back behave alike.
        if (isSecondStep) {
            mWebView.loadUrl("javascript:gotoFirstStep()");
        } else {
            finish();
        }
    }

    @JavascriptInterface
    public void gotoBindBank(String bankcode, String brankid) {
        // The personal bind-card screen gets the certificate number from this screen's intent,
        // plus the chosen bank's code and id; the id goes under the key bankid.
        Intent intent = new Intent(mContext, BindBankAcivity.class);
        intent.putExtra("certificateno", certificateno);
        intent.putExtra("bankcode", bankcode);
        intent.putExtra("bankid", brankid);
        startActivity(intent);
    }

    @JavascriptInterface
    public void gotoOrgBindBank(String bankCode, String bankId) {
        // The organisation bind-card screen gets only the bank code and id; no certificate number
        // is passed.
        Intent intent = new Intent(mContext, OrgBindBankAcivity.class);
        intent.putExtra("bankcode", bankCode);
        intent.putExtra("bankid", bankId);
        startActivity(intent);
    }

    @JavascriptInterface
    public void setSecondStepFlag(boolean isSecondStep) {
        // Set from the page's script thread and read by the back handlers on the UI thread.
        this.isSecondStep = isSecondStep;
    }
}
