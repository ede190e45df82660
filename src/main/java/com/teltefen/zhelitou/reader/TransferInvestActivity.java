/*
 * Hosts the transfer confirmation web page and gives it native hooks. onCreate builds the page URL
 * from intent extras, the customer id and the access token, then loads it through the base class.
 * The methods marked with @JavascriptInterface let the page set the title, show dialogs, and open
 * recharge, audit, project list, lottery or document screens. Most of the navigation methods also
 * close this screen.
 */
package com.teltefen.zhelitou.reader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.event.InitPageHelper;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.AmountActivity;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.BaseWebViewActivity;
import com.teltefen.zhelitou.webview.LotteryActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.StringUtil;
import com.jalvavio.util.TokenUtil;

public class TransferInvestActivity extends BaseWebViewActivity {
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mContext = this;
        tv_title = (TextView) findViewById(R.id.tv_top_title);
        String productId = getIntent().getStringExtra("borrowid");
        String onlyId = getIntent().getStringExtra("onlyid");
        String productsheetno = getIntent().getStringExtra("appsheetserialno");
        String channel = getIntent().getStringExtra("channel");
        // Only channel falls back to an empty string. String.format writes any other null extra
        // into the query as the text null.
        if(channel == null){
            channel="";
        }

        String tk = TokenUtil.getKOAuthAccessToken(mContext);
        url = String.format("%stransferconfirm.do?product_id=%s&onlyid=%s&appsheetserialno=%s&channel=%s&custid=%s&tk=%s",
                SdkUtil.WAP_ROOT,productId,onlyId,productsheetno,channel,CommonUtil.getCustid(),tk
        );

        mWebView = (WebView) findViewById(R.id.wv_detail);

        configWebview(mContext, null, null);
        loadUrl();

        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @JavascriptInterface
    public void setNativeTitle(final String title) {
        // JavaScript calls arrive off the UI thread, so the title change is posted to the main
        // thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_title.setText(title);
            }
        });
    }

    @JavascriptInterface
    public void gotoMyprojects() {
        startActivity(new Intent(mContext, MyProjectActivity.class));
        finish();
    }

    @JavascriptInterface
    public void showDialog(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the UI thread for the same reason as the title.
                new InitPageHelper(mContext).showDialog(msg);
            }
        });

    }

    @JavascriptInterface
    public void gotoCharge() {
        startActivity(new Intent(mContext, AmountActivity.class));
    }

@JavascriptInterface
public void gotoTransactionRight(){
    startActivity(new Intent(mContext, AuditActivity.class));
}

    @JavascriptInterface
    public void gotoTransferList(final String whichTab){
        Intent i = new Intent(mContext, MainActivity.class);
        i.putExtra("page", "projectfragment");
        i.putExtra("whichTab",whichTab);
        startActivity(i);
        finish();
    }



    @JavascriptInterface
    public void gotoLottery(final String url) {
        Intent intent = new Intent(mContext, LotteryActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }

    /**
     * Behaves the same as gotoLottery: it opens LotteryActivity with the given URL and finishes.
     */
    @JavascriptInterface
    public void gotoHitEgg(final String url) {
        Intent intent = new Intent(mContext, LotteryActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }



    @JavascriptInterface
    public void doOpenProductRes(final String fileUrl) {
        // A non-empty URL ending in .pdf, checked case-insensitively, opens the in-app reader.
        // Every other value is handed to the system through ACTION_VIEW.
        if (!StringUtil.isNullOrEmpty(fileUrl) && fileUrl.toLowerCase().endsWith(".pdf")) {

            Intent intent = new Intent(mContext, PdfReaderActivity.class);
            intent.putExtra("url", fileUrl);
            startActivity(intent);
        } else {
            Intent _viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl));
            startActivity(_viewIntent);
        }
    }
}
