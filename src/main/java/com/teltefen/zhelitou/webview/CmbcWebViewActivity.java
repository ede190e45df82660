/*
 * Hosts the bank binding web page, whose title and URL come from the starting intent's extras, and
 * routes the user onward when the page reports the outcome. Page navigation goes through
 * CmbcBindWebViewClient, and the back key walks the WebView history before closing the activity.
 * The page calls cmbcBindCallback or onCmbcCancelSuccess through the JavaScript bridge, and each
 * first adds tags through UmengTagManager. The next-step case goes through showDialogGhCallBack,
 * which picks the first pending setup step from the UserInfoMgr flags.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teltefen.event.CmbcBindWebViewClient;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.BindBankSuccessActivity;
import com.teltefen.zhelitou.reader.SetSafeQuestionActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;

/**
 * 银行绑定H5页面
 */
public class CmbcWebViewActivity extends BaseWebViewActivity {

    private Context mContext;

    private Handler mHandler = null;
    private final static int GetSafeStatusSuccess = 1001;
    private final static int GetSafeStatusError = 1002;
    private String custid ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customwebview);
        mContext = this;
        // The starting intent must carry extras with title and url, because the bundle is used
        // without a null check.
        Bundle bundle = getIntent().getExtras();
        String title  = bundle.getString("title");
        url    = bundle.getString("url");

        PageHeaderUtil.setHeadText( mContext , title );
        custid = UserInfoMgr.getInstance( mContext ).getCustID();

        mWebView = findViewById(R.id.wv_content);
        configWebview( mContext, null , null);

        // Set after configWebview, so this client is the one in force even if that call installed
        // another.
        mWebView.setWebViewClient(new CmbcBindWebViewClient(mContext));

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
        if (mWebView != null) {
            // The WebView is destroyed after super.onDestroy and the field is cleared, so later
            // code can tell it is gone.
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, steps back in history; once there is no
        // history, the key reaches super and the activity closes.
        if(mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 绑卡完成回调
     * @param response "0" 跳转到我的  "1"  处理下一步
     * @return 客户号
     */
    @JavascriptInterface
    public String cmbcBindCallback(String response){
        new UmengTagManager(mContext).addAllTag();
        // "0" clears the stack and opens UserinfoActivity, "1" continues to the next step, and any
        // other value only adds tags. The customer ID is returned in every case.
        if ("0".equals(response)){
            AppManager.getAppManager().finishAllExcludeMain();
            startActivity( new Intent( mContext, UserinfoActivity.class ) );
        }else if("1".equals(response)){

            showDialogGhCallBack();
        }
        return UserInfoMgr.getInstance( this ).getCustID();
    }

    @JavascriptInterface
    public void onCmbcCancelSuccess(String response){
        new UmengTagManager(mContext).addAllTag();
        AppManager.getAppManager().finishAllExcludeMain();
        startActivity( new Intent( mContext, UserinfoActivity.class ) );
    }

    /**
     * 处理下一步
     */
    private void showDialogGhCallBack(){
        // The flags are compared with "0" in a fixed order: safe question, then risk test, then
        // trade flag. The first one equal to "0" decides the screen, and each opens with isNext
        // true. For example, sq "1" and survey "0" open SurveyActivity even when open is also "0".
        // If none is "0", BindBankSuccessActivity opens.
        String sq = UserInfoMgr.getInstance( mContext ).hasSafeQuestion();
        String survey = UserInfoMgr.getInstance( mContext ).risktest();
        String open = UserInfoMgr.getInstance( mContext ).tradflag();

        // The stack, including this page, is cleared before the next screen starts.
        AppManager.getAppManager().finishAllExcludeMain();
        if( "0".equals( sq ) ){
            Intent intent = new Intent( mContext, SetSafeQuestionActivity.class );
            intent.putExtra( "isNext", true );
            startActivity(intent);
        }else if("0".equals( survey )){
            Intent intent = new Intent( mContext, SurveyActivity.class );
            intent.putExtra( "isNext", true );
            startActivity( intent );
        }else if( "0".equals( open )){
            Intent intent = new Intent( mContext, AuditActivity.class );
            intent.putExtra( "isNext", true );
            startActivity( intent );
        }else {
            startActivity( new Intent( mContext, BindBankSuccessActivity.class));
        }
    }
}
