/*
 * Shows the points-record web page under a red native header and provides the bridge methods the
 * page calls to retitle or hide the header, show toasts, open mall pages, log in and reload. The
 * page URL is built from the current access token and customer id on creation, and built again in
 * reloadPage, which adds a record type and resets the web view before loading. The native back
 * button closes the activity, while the right header button asks the page to run showRule().
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.content.Intent;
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
import com.teltefen.zhelitou.reader.MyGoldCoinActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.MallUtil;
import com.jalvavio.util.TokenUtil;

public class PointRecordsActivity extends BaseWebViewActivity
{
    private TextView tv_title;
    private TextView tv_right_title;
    private RelativeLayout rl_head;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview_red_head);
        mContext = this;

        // Tints the status bar to match the red header.
        StatusBarUtil.setStatusBarMode(this, true, R.color.zlt_text_red4);

        tv_title = (TextView) findViewById(R.id.tv_top_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        rl_head = (RelativeLayout) findViewById(R.id.rl_title);

        tv_title.setText("积分记录");
        tv_right_title.setText("规则");

        final String tk = TokenUtil.getKOAuthAccessToken(mContext);
        // The token and customer id are read here for the first load; reloadPage reads them again.
        url = SdkUtil.WAP_ROOT + "membership/records.do?tk=" + tk + "&custid=" + CommonUtil.getCustid();

        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext, null, null);
        loadUrl();

        //返回
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        //规则
        tv_right_title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The rules view is left to the page; gotoPointRules is the separate bridge method
                // for the native rules screen.
                mWebView.loadUrl("javascript:showRule()");
            }
        });
    }

    @JavascriptInterface
    public void setNativeTitle(final String title)
    {
        // Bridge calls arrive on a WebView background thread, so header changes are posted to the
        // UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                tv_title.setText(title);
            }
        });
    }

    @JavascriptInterface
    public void hideNativeHead()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // GONE also frees the header's space for the web view.
                rl_head.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void showToast(String message, int type)
    {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    //积分规则
    @JavascriptInterface
    public void gotoPointRules()
    {
        MallUtil.gotoPointRules(mContext, false);
    }

    //订单详情
    @JavascriptInterface
    public void gotoOrderDetail(String orderid)
    {
        MallUtil.gotoOrderDetail(mContext, orderid, false);
    }

    @Override
    @JavascriptInterface
    public void doLogin()
    {
        // Passes this class's name to the login helper, then closes the page.
        CommonUtil.gotoLogin(mContext, getClass().getName(), null, null, null);
        finish();
    }

    @JavascriptInterface
    public void reloadPage(final String recordtype)
    {
        // Runs on the UI thread because WebView loading must happen there. The token is read again
        // so a refreshed one is used, and recordtype is added to the URL as the type parameter.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final String tk = TokenUtil.getKOAuthAccessToken(mContext);
                url = SdkUtil.WAP_ROOT + "membership/records.do?tk=" + tk + "&custid=" + CommonUtil.getCustid() + "&type=" + recordtype;
                resetWebviewUrl(mContext);
                loadUrl();
            }
        });
    }

    @JavascriptInterface
    public void gotoMygold()
    {
        startActivity(new Intent(mContext, MyGoldCoinActivity.class));
    }

}
