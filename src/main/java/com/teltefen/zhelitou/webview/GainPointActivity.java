/*
 * Shows the points page in a WebView under a red title bar and reloads it each time the screen
 * comes to the front. The page address is built from the access token and customer id. Methods
 * marked @JavascriptInterface let page script retitle the screen, hide the native header, show a
 * toast or open other native screens. Three of those screens are started for a result, and
 * returning from any of them triggers refresh so the page can show what changed.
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
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.MyGoldCoinActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.TokenUtil;

/**
 * 领积分页面
 */
public class GainPointActivity extends BaseWebViewActivity{
    private Context mContext;
    /**
     * These three request codes are distinct, so onActivityResult can tell which screen returned
     * (survey, audit or WeChat binding).
     */
    private static final int REQUEST_CODE_TO_SURVEY = 1000;
    private static final int REQUEST_CODE_TO_AUDIT = 1001;
    private static final int REQUEST_CODE_TO_WECHAT = 1002;
    private TextView tv_right_title;
    private RelativeLayout rl_head;
    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview_red_head);
        mContext = this;
        StatusBarUtil.setStatusBarMode(this, true, R.color.zlt_text_red4);
        tv_title = (TextView) findViewById(R.id.tv_top_title);
        tv_right_title = (TextView)findViewById(R.id.tv_right_title);
        rl_head = (RelativeLayout) findViewById(R.id.rl_title);
        tv_title.setText("领积分");
        tv_right_title.setText("记录");
        // The token and customer id go into the query string as tk and custid. The URL is only
        // built here and is loaded in onResume, which runs after onCreate.
        String token = TokenUtil.getKOAuthAccessToken(mContext);
        url = SdkUtil.WAP_ROOT + "membership/gainPoint.do?" +
                "tk="+token+"&custid=" + CommonUtil.getCustid();
        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext, null, null);
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The native "记录" label opens the same screen as the page's own gotoRecords call.
        tv_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRecords();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume makes the page fetch fresh data after the user returns from any
        // screen, including ones not started for a result.
        loadUrl();
    }

    @JavascriptInterface
    public void gotoLotteryPoints(String timerUrl){
        Intent intent = new Intent(mContext,LotteryActivity.class);
        intent.putExtra("url",timerUrl);
        mContext.startActivity(intent);
    }
    @JavascriptInterface
    public void setNativeTitle(final String title) {
        // JavaScript interface calls arrive on a WebView background thread, and views may only be
        // changed on the UI thread, so the change is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_title.setText(title);
            }
        });
    }

    @JavascriptInterface
    public void hideNativeHead(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_head.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void showToast(String str, int duration) {
        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
    }
    //=======弹窗==跳转======================================================
    @JavascriptInterface
    public void gotoRedeemProductDetail(String pid){
        Intent intent = new Intent(mContext,RedeemProductDetailActivity.class);
        intent.putExtra("productid",pid);
        startActivity(intent);
    }
    @JavascriptInterface
    public void gotoRecords(){
        startActivity(new Intent(mContext, PointRecordsActivity.class));
    }
    @JavascriptInterface
    public void gotoAddress(){
        Intent intent = new Intent(mContext,AddressWebviewActivity.class);
        // The address screen is given a fixed address-management URL and its title as extras.
        intent.putExtra("url", SdkUtil.WAP_ROOT + "user/address.do");
        intent.putExtra("title","地址管理");
        startActivity(intent);
    }
    @JavascriptInterface
    public void gotoMygold(){
        startActivity(new Intent(mContext, MyGoldCoinActivity.class));
    }
    @JavascriptInterface
    public void gotoBindCard(){
        startActivity(new Intent(mContext, UserinfoActivity.class));
    }

    @JavascriptInterface
    public void gotoSurvey(){
        Intent intent = new Intent(mContext,SurveyActivity.class);
        startActivityForResult(intent,REQUEST_CODE_TO_SURVEY);
    }
    @JavascriptInterface
    public void gotoTransactionRight(){
        Intent intent = new Intent(mContext, AuditActivity.class);
        startActivityForResult(intent,REQUEST_CODE_TO_AUDIT);
    }
    @JavascriptInterface
    public void gotoBindWechat(){
        Intent intent = new Intent(mContext,WechatConfigActivity.class);
        startActivityForResult(intent,REQUEST_CODE_TO_WECHAT);
    }
    @JavascriptInterface
    public void gotoProjectsList(){
        Intent intent = new Intent(mContext, MainActivity.class);
        // The page and whichTab extras ask MainActivity to open on its project tab.
        intent.putExtra("page", "projectfragment");
        intent.putExtra("whichTab","project");
        startActivity(intent);
    }
    @JavascriptInterface
    public void gotoRecommendFriends(){
        startActivity(new Intent(mContext,RecommendUserActivity.class));
    }
    @Override
    @JavascriptInterface
    public void doLogin(){
        // This class's name is passed to the login helper, and this screen closes itself.
        CommonUtil.gotoLogin(mContext, getClass().getName(),null,null,null);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these three request codes refresh the page. The result code is not checked, so
        // backing out of those screens also refreshes.
        if(requestCode==REQUEST_CODE_TO_SURVEY || requestCode==REQUEST_CODE_TO_AUDIT || requestCode==REQUEST_CODE_TO_WECHAT){
            refresh();
        }
    }
}
