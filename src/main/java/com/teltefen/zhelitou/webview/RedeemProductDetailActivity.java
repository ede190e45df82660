/*
 * Shows a product's benefit description page in a WebView under a native header whose title starts
 * as 权益说明. The page address carries the stored access token, the customer id and the productid
 * extra. Page script can retitle the header, hide it or raise a toast through the annotated
 * methods.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.common.StatusBarUtil;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.TokenUtil;

/**
 * 产品详情.
 */
public class RedeemProductDetailActivity extends BaseWebViewActivity {
    private Context mContext;
    private TextView tv_title;
    private TextView tv_right_title;
    private RelativeLayout rl_head;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview_red_head);
        mContext = this;
        StatusBarUtil.setStatusBarMode(this, true, R.color.zlt_text_red4);
        tv_title = (TextView) findViewById(R.id.tv_top_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        rl_head = (RelativeLayout) findViewById(R.id.rl_title);
        tv_title.setText("权益说明");
        String tk = TokenUtil.getKOAuthAccessToken(mContext);
        // The tk, custid and productid values are concatenated as they are, with no encoding step
        // here, and url is assigned before mWebView is looked up and loadUrl() runs.
        url = SdkUtil.WAP_ROOT + "membership/redeemProductDetail.do?"
                + "tk=" + tk
                + "&custid=" + CommonUtil.getCustid()
                + "&productid=" + getIntent().getStringExtra("productid");

        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext, null, null);
        loadUrl();
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedeemProductDetailActivity.this.finish();
            }
        });
    }

    @JavascriptInterface
    public void setNativeTitle(final String title) {
        // JavascriptInterface calls arrive on a WebView background thread, so the TextView change
        // is posted to the UI thread rather than made here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_title.setText(title);
            }
        });
    }

    @JavascriptInterface
    public void hideNativeHead() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE rather than INVISIBLE, so the header also stops taking layout space.
                rl_head.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void showToast(String msg, int duration) {
        // The duration argument is not read; every toast from the page uses Toast.LENGTH_LONG.
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

}
