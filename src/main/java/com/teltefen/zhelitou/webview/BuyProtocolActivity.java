/*
 * Shows one of two protocol pages, chosen by the intent's "type" extra, with a matching title and
 * a back button that finishes the activity. If type equals PROTOCOL_TYPE_CONVERT_DEBT, it loads
 * the convertible-debt page and uses a smaller title font. Any other value, including a missing
 * extra, loads the subscription protocol for the borrow id in the "id" extra.
 */
package com.teltefen.zhelitou.webview;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.event.OnClickFinishMe;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;

public class BuyProtocolActivity extends BaseWebViewActivity {

    /**
     * Callers put this value in the "type" extra to get the convertible-debt page.
     */
    public final static String PROTOCOL_TYPE_CONVERT_DEBT = "convert_debt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_protocol_activity);

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        String borrowid = intent.getStringExtra("id");

        TextView textView = (TextView) findViewById(R.id.tv_top_title);
        String pageTitle;
        if(PROTOCOL_TYPE_CONVERT_DEBT.equals(type)) {
            url = SdkUtil.WAP_ROOT + "convertible_debt_protocol.do";
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            pageTitle = "可转债产品合格个人投资者权限申请条件";
        }
        else {
            // If the "id" extra is absent, Java string concatenation puts the text "null" in the
            // query string.
            url = SdkUtil.WAP_ROOT + "buy_protocol.do?borrowid=" + borrowid;
            pageTitle = "产品认购协议";
        }
        textView.setText(pageTitle);

        findViewById(R.id.btn_Back).setOnClickListener(new OnClickFinishMe(this));
        mWebView = (WebView) findViewById(R.id.webView);
        configWebview(this, null, null);
        loadUrl();
    }
}
