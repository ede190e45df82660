/*
 * Hosts the web page named by the url extra in a WebView and lets its JavaScript set the native
 * header title or leave for the lottery or recommend screens. Title changes are posted to
 * myHandler so the TextView is updated on the main thread; each navigation call starts its target
 * activity and then finishes this one.
 */
package com.teltefen.zhelitou.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MainActivity;

public class QaWebviewActivity extends BaseWebViewActivity {

    /**
     * Sole message code handled by myHandler; its obj is the new title string.
     */
    private static final int SET_TITLE = 0;

    private Context mContext;
    private RelativeLayout head;
    private TextView tv_title;

    private Handler myHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SET_TITLE:
                    tv_title.setText((String)msg.obj);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_activity);

        mContext = this;
        head = findViewById(R.id.head);
        tv_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = findViewById(R.id.wv_detail);
        // The page address comes straight from the Intent and is set before configWebview and
        // loadUrl run.
        url = getIntent().getStringExtra("url");

        configWebview(mContext, null, null);

        loadUrl();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void setNativeTitle(String newTitle) {
        // Bridge calls arrive off the UI thread, so the title is handed to myHandler instead of
        // being set on the TextView here.
        Message msg = new Message();
        msg.what = SET_TITLE;
        msg.obj = newTitle;
        myHandler.sendMessage(msg);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void androidGoLottery(String url) {
        Intent intent = new Intent(mContext,LotteryActivity.class);
        // The page passes a path relative to WAP_ROOT; for example "x.do" becomes WAP_ROOT +
        // "x.do".
        intent.putExtra("url",SdkUtil.WAP_ROOT + url);
        mContext.startActivity(intent);
        finish();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void gotoRecommendPage() {
        Intent intent = new Intent(mContext,MainActivity.class);
        intent.putExtra("page","recommend");
        startActivity(intent);
        // Finishing after startActivity means pressing back from the recommend page does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the base teardown and clears the field.
        if(mWebView != null){
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
