/*
 * Shows a news or notice detail page in a WebView, choosing the address and header title from
 * intent extras. A non-empty "detailUrl" extra is loaded directly; otherwise "type" picks the page
 * and title for the given "id". viewPageDetail lets page script open PDF links in
 * PdfReaderActivity and any other link through an ACTION_VIEW intent.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.PdfReaderActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.StringUtil;
import com.jalvavio.util.TokenUtil;

public class NewsDetailActivity extends BaseWebViewActivity {
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mContext = this;
        String titleStr="";
        String  detailUrl = getIntent().getStringExtra("detailUrl");
        // detailUrl takes precedence whenever it is present; type and id are only read when it is
        // null or empty.
        if(StringUtil.isNullOrEmpty(detailUrl)) {
            String id = getIntent().getStringExtra("id");
            String type = getIntent().getStringExtra("type");

            // This is the fallback for a missing or unrecognised type: the page stays
            // newsdetail.do and the title stays empty. For type "news" and id "7", url becomes
            // WAP_ROOT + "zjex_newsdetail.do?id=7".
            url = SdkUtil.WAP_ROOT + "newsdetail.do?id=" + id;
            if ("news".equals(type)) {
                url = SdkUtil.WAP_ROOT + "zjex_newsdetail.do?id=" + id;
                titleStr = "新闻动态详情";
            } else if ("notice".equals(type)) {
                // This gives the same address as the fallback; a notice differs only in its title.
                url = SdkUtil.WAP_ROOT + "newsdetail.do?id=" + id;
                titleStr = "网站公告详情";
            } else if ("product_notice".equals(type)) {
                // Only product notices add the customer id as custid and the value from TokenUtil
                // as tk.
                url = SdkUtil.WAP_ROOT + "zjex_newsdetail.do?id=" + id+"&custid="+ CommonUtil.getCustid()+"&tk="+ TokenUtil.getKOAuthAccessToken(mContext);
                titleStr = "产品公告详情";
            }
        }else {
            url = detailUrl;
            titleStr = "信息详情";
        }
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText(titleStr);

        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext,null,null);
        loadUrl();
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @JavascriptInterface
    public void viewPageDetail(String pageUrl){
        // A non-empty URL ending in ".pdf" in any letter case opens in the in-app reader; every
        // other value, including null or empty, goes to the else branch.
        if (!StringUtil.isNullOrEmpty(pageUrl) && pageUrl.toLowerCase().endsWith(".pdf")){
            Intent intent = new Intent(mContext, PdfReaderActivity.class);
            intent.putExtra("url",pageUrl);
            startActivity(intent);
        }else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
        }
    }
}
