/*
 * Shows a maintenance page from the web root with caching off and checks the server's API status
 * until it reports service is back, then opens the main screen on its recommend page and finishes.
 * A check runs on every resume, on each pull-to-refresh and when page script calls doRefresh, and
 * each of these also reloads the page. Both replies reach handleMessage through the handler, which
 * also ends the pull-to-refresh animation; isRefreshing is shared between the refresh listener and
 * that handler.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.teltefen.library.util.DoubleClickExitHelper;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MainActivity;
import com.jalvavio.pulltorefresh.library.ILoadingLayout;
import com.jalvavio.pulltorefresh.library.PullToRefreshBase;
import com.jalvavio.pulltorefresh.library.PullToRefreshScrollView;

public class MaintainingActivity extends BaseWebViewActivity implements Handler.Callback{
    private Context mContext;

    /**
     * Message codes handed to the status request for its success and error replies.
     */
    private static final int TEST_MAINTAININT_SUCCESS = 1000;
    private static final int TEST_MAINTAININT_ERROR = 1001;
    private Handler mHandler = null;
    private DoubleClickExitHelper mDoubleClickExitHelper;
    /**
     * True while a check started by a pull awaits its reply; either reply clears it.
     */
    private boolean isRefreshing = false;
    private LinearLayout layout_btn_container;
    private PullToRefreshScrollView pull_to_refresh_scroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintaining_activity);
        mContext = this;
        mHandler = new Handler(this);
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        layout_btn_container = (LinearLayout) findViewById(R.id.layout_btn_container);

        pull_to_refresh_scroll = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh_scroll);

        url = SdkUtil.WAP_ROOT + "maintaining.html";
        mWebView = (WebView) findViewById(R.id.webView);
        configWebview(mContext,null, null);
        // No cache, so each reload fetches the current maintenance page instead of a stored copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        View custom_header_view = LayoutInflater.from(mContext).inflate(R.layout.pulltorefreshcustomview,null);
        ILoadingLayout loadingLayoutProxy = pull_to_refresh_scroll.getLoadingLayoutProxy();
        loadingLayoutProxy.setCustomLayout(custom_header_view);
        loadingLayoutProxy.setPullLabel("");
        pull_to_refresh_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadUrl();
                // A second pull while a check is pending only stops the spinner and clears the
                // flag, without sending another request; the page reloads either way.
                if(!isRefreshing) {
                    isRefreshing = true;
                    //在线程中请求接口
                    NetRequestMgr.requestAppserverCheckApiStatus(mContext, mHandler, TEST_MAINTAININT_SUCCESS, TEST_MAINTAININT_ERROR, true);
                }else{
                     pull_to_refresh_scroll.onRefreshComplete();
                     isRefreshing = false;
                }
            }
        });
    }

    @JavascriptInterface
    public void doRefresh(){
        loadUrl();
        NetRequestMgr.requestAppserverCheckApiStatus(mContext, mHandler, TEST_MAINTAININT_SUCCESS, TEST_MAINTAININT_ERROR, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first display, so opening the screen checks status at once.
        loadUrl();
        NetRequestMgr.requestAppserverCheckApiStatus(mContext, mHandler, TEST_MAINTAININT_SUCCESS, TEST_MAINTAININT_ERROR, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the double-click exit helper instead of closing the screen directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Service is back: stop refreshing and move to the main screen's recommend page.
            case TEST_MAINTAININT_SUCCESS :
                isRefreshing = false;
                pull_to_refresh_scroll.onRefreshComplete();
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("page", "recommend");
                startActivity(intent);
                finish();
                break;
            // Still down: only the spinner stops, and the user stays on this page to retry.
            case TEST_MAINTAININT_ERROR :
                isRefreshing = false;
                pull_to_refresh_scroll.onRefreshComplete();
                break;

        }
        return false;
    }
}
