/*
 * Shows the repayment reminder page for the stored customer number. Both the header back button
 * and the hardware back key step back through the WebView's history before closing the screen.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;

/**
 * 还款列表页面
 */
public class BackMoneyActivity extends BaseWebViewActivity{

    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mContext =this;
        ((TextView)findViewById(R.id.tv_top_title)).setText("还本、付息提醒");
        String custno = UserInfoMgr.getInstance(mContext).getCustNo();
        mWebView = (WebView) findViewById(R.id.wv_detail);
        url = SdkUtil.WAP_ROOT+"user/repay_info.do?customerno="+custno;
        configWebview(mContext,null,null);
        loadUrl();
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header button follows the same rule as the back key: step back through the
                // page history first, then close.
                if (mWebView.canGoBack()) {
                    //如果WebView可以返回
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is consumed. Repeats, other keys, and a back
        // press with no history fall through to the default handling.
        if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 返回键退回
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
