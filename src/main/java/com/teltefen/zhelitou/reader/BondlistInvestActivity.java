/*
 * Hosts a web page for one bond deal and exposes methods that the page's JavaScript can call.
 * onCreate builds the page URL from the bondlist_id extra, the customer id and an access token,
 * sets up the WebView through the base class and loads it. JavaScript calls arrive on a WebView
 * background thread, so methods that touch views post their work to the UI thread, while
 * navigation methods start other screens and mostly finish this one.
 */
package com.teltefen.zhelitou.reader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class BondlistInvestActivity extends BaseWebViewActivity implements View.OnClickListener {

    private TextView tv_title;
    private String projectId;

    private RelativeLayout rl_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mContext = this;

        tv_title = findViewById(R.id.tv_top_title);
        CommonUtil.toastTextViewText(mContext, tv_title);
        rl_head = findViewById(R.id.header);

        projectId = getIntent().getStringExtra("bondlist_id");
        // Example: id 42 gives WAP_ROOT + "bonddeal.do?product_id=42&custid=…&tk=…"; a missing
        // extra puts the text "null" into the URL, because Java string concatenation turns null
        // into "null".
        url = SdkUtil.WAP_ROOT + "bonddeal.do?product_id=" + projectId;
        String tk = TokenUtil.getKOAuthAccessToken(mContext);
        url += "&custid=" + CommonUtil.getCustid() + "&tk=" + tk;
        // loadUrl takes no argument, so the url and mWebView fields are assigned before
        // configWebview and loadUrl run.
        mWebView = findViewById(R.id.wv_detail);
        configWebview(mContext, null, null);
        loadUrl();

        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Called from page JavaScript off the main thread, so the title change is posted with
     * runOnUiThread.
     */
    @android.webkit.JavascriptInterface
    public void setNativeTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_title.setText(title);
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void hideNativeHead() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_head.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Always shows a long toast at the default position, whatever position and duration the page
     * passes.
     */
    @Override
    @JavascriptInterface
    public void showToast(String msg, String position, int duration) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    @JavascriptInterface
    public void doLogin() {
        CommonUtil.gotoLogin(mContext, null, null, null, null);
        finish();
    }

    @android.webkit.JavascriptInterface
    public void gotoProjectsList() {
        // MainActivity receives page "projectfragment" and whichTab "project", and this page
        // finishes.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("page", "projectfragment");
        intent.putExtra("whichTab", "project");
        startActivity(intent);
        finish();
    }

    @android.webkit.JavascriptInterface
    public void gotoCharge() {
        startActivity(new Intent(mContext, AmountActivity.class));
    }

    @android.webkit.JavascriptInterface
    public void gotoTransactionRight() {
        startActivity(new Intent(mContext, AuditActivity.class));
    }

    @android.webkit.JavascriptInterface
    public void showDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new InitPageHelper(mContext).showDialog(msg);
            }
        });
    }

    /**
     * gotoLottery and gotoHitEgg behave the same: both open LotteryActivity with the given string
     * as its url extra and finish this page.
     */
    @android.webkit.JavascriptInterface
    public void gotoLottery(String obj) {
        Intent intent = new Intent(mContext, LotteryActivity.class);
        intent.putExtra("url", obj);
        startActivity(intent);
        finish();
    }

    @android.webkit.JavascriptInterface
    public void gotoHitEgg(String obj) {
        Intent intent = new Intent(mContext, LotteryActivity.class);
        intent.putExtra("url", obj);
        startActivity(intent);
        finish();
    }

    @android.webkit.JavascriptInterface
    public void gotoMyprojects() {
        startActivity(new Intent(mContext, MyProjectActivity.class));
        finish();
    }

    /**
     * The extension check is case-insensitive: "Terms.PDF" opens in PdfReaderActivity, while any
     * other string, such as an https link, goes to ACTION_VIEW for another app to open.
     */
    @android.webkit.JavascriptInterface
    public void doOpenProductRes(String obj) {
        if (!StringUtil.isNullOrEmpty(obj) && obj.toLowerCase().endsWith(".pdf")) {
            Intent intent = new Intent(mContext, PdfReaderActivity.class);
            intent.putExtra("url", obj);
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(obj)));
        }
    }

}
