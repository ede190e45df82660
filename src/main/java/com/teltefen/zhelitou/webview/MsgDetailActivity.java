/*
 * Shows one in-site message in a WebView, building its address from the "id" intent extra and the
 * stored customer id. Page script calls back through three bridge methods: viewPageDetail opens
 * links in PdfReaderActivity or an outside viewer, processQRcodeResult hands scanned text to
 * ScanHelper, and androidBannerAction records a statistics event and then either sends the user to
 * login or passes the tap to BannerOnClickListener. The helpers these methods use are created in
 * onCreate, so they stay null until it has run.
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

import com.teltefen.event.BannerOnClickListener;
import com.teltefen.event.ScanHelper;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.PdfReaderActivity;
import com.jalvavio.util.BaiduStatHelper;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.StringUtil;

public class MsgDetailActivity extends BaseWebViewActivity {
    private Context mContext;
    private BannerOnClickListener bannerOnClickListener;

    /**
     * 扫一扫帮助类
     */
    private ScanHelper scanHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mContext = this;
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("站内信详情");
        scanHelper = new ScanHelper(mContext);
        String id = getIntent().getStringExtra("id");
        String custid  = UserInfoMgr.getInstance(this).getCustID();

        mWebView = (WebView) findViewById(R.id.wv_detail);
        // Both values are concatenated as they are. url is the inherited field, and the
        // no-argument loadUrl() below has no other source for the address, so it is set before
        // configWebview and loadUrl.
        url = SdkUtil.WAP_ROOT + "msgdetail.do?id=" + id + "&custid=" + custid;
        configWebview(mContext,null,null);
        loadUrl();
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 声明Banner点击实现类
        bannerOnClickListener = new BannerOnClickListener(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @JavascriptInterface
    public void viewPageDetail(String pageUrl){
        // Lowercasing first makes the suffix test case-insensitive: "Report.PDF" becomes
        // "report.pdf" and opens in PdfReaderActivity, while "a.pdf?x=1" does not end in ".pdf"
        // and takes the ACTION_VIEW branch.
        if (!StringUtil.isNullOrEmpty(pageUrl) && pageUrl.toLowerCase().endsWith(".pdf")){
            Intent intent = new Intent(mContext, PdfReaderActivity.class);
            intent.putExtra("url",pageUrl);
            startActivity(intent);
        }else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
        }
    }

    /**
     * 二维码扫描
     */
    @JavascriptInterface
    public void processQRcodeResult(String scanTxt){
        // scanHelper is only assigned in onCreate, so a call before then is ignored.
        if(null!=scanHelper){
            scanHelper.processScanResult(scanTxt);
        }
    }

    /**
     * Banner点击逻辑
     */
    @JavascriptInterface
    public void androidBannerAction(String itemname, String address, String titleGDPR){
        // 添加百度统计
        String event = (StringUtil.isNullOrEmpty(itemname) ? "" : itemname) + "|"
                + (StringUtil.isNullOrEmpty(address) ? "" : address);
        // Each missing part becomes an empty string, so itemname "a" with a null address gives
        // "a|". Only when both parts are missing is the bare "|" replaced by a fixed label.
        if (StringUtil.isNullOrEmpty(itemname) && StringUtil.isNullOrEmpty(address)) {
            event = "未配置事件";
        }
        // The event is recorded before the login check, so taps from logged-out users are counted
        // too.
        BaiduStatHelper.statEvent(mContext, titleGDPR, event, CommonUtil.getCustid());

        // A logged-out user is sent to LoginActivity and the return drops the banner action; it is
        // not replayed after login.
        if (!CommonUtil.isLogin()){//处理没有登录的情况
            Intent intent = new Intent(mContext,LoginActivity.class);
            mContext.startActivity(intent);
            return;
        }

        if (null != bannerOnClickListener) {
            bannerOnClickListener.onClick(itemname, address);
        }
    }
}
