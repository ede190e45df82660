/*
 * Shows the page that follows a successful card binding and routes the user onward from it.
 * onCreate hides the header's help and back buttons and builds the page URL from the
 * capitalaccount, channelcode and isNeedUploadFile extras, the saved customer ID, the client ID
 * and the token, then loads it. It then reads the safety question, risk test and trade flags from
 * UserInfoMgr once, and doNext picks the next screen from these stored copies. Script calls open
 * protocol help, image upload, the main page or the face check, and the back key goes to the
 * profile screen.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.BankProtocolActivity;
import com.teltefen.zhelitou.reader.ImagePicActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.SetSafeQuestionActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.util.TokenUtil;

/**
 * @Description: 绑卡成功
 */
public class BindCardSuccessActivity extends BaseWebViewActivity {

    private Context mContext;
    /**
     * Filled once in onCreate, after the page load starts, so doNext does not see later changes to
     * the saved values.
     */
    private String safequestion = "";
    private String risktest = "";
    private String tradflag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card_success);
        mContext = this;

        findViewById(R.id.head_massage).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.head_title)).setText("绑定成功");
        findViewById(R.id.head_back).setVisibility(View.GONE);

        String capitalAccount = getIntent().getStringExtra("capitalaccount");
        // The channelcode extra is sent to the page as the bankCode parameter.
        String bankCode = getIntent().getStringExtra("channelcode");
        String isNeedUploadFile = getIntent().getStringExtra("isNeedUploadFile");
        String custId = UserInfoMgr.getInstance(mContext).getCustID();

        String clientId = SdkUtil.CLIENTID;
        // 进入webview前重新加载token
        String tk = TokenUtil.getKOAuthAccessToken(mContext);
        url = SdkUtil.WAP_ROOT + "bind_card_success.do?bankCode=" + bankCode + "&capitalaccount=" + capitalAccount + "&custid=" + custId + "&clientId=" + clientId + "&tk=" + tk;
        // The upload flag is added only when it is exactly "1"; any other or missing value leaves
        // it out of the URL.
        if ("1".equals(isNeedUploadFile)) {
            url += "&isNeedUploadFile=" + isNeedUploadFile;
        }

        // Assigned before configWebview and loadUrl, because both read the url and mWebView fields
        // set in this method.
        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext, null, null);
        loadUrl();

        UserInfoMgr userinfoMgr = UserInfoMgr.getInstance(mContext);
        safequestion = userinfoMgr.hasSafeQuestion();
        risktest = userinfoMgr.risktest();
        tradflag = userinfoMgr.tradflag();
    }

    @JavascriptInterface
    public void viewIcbcHelp() {
        startActivity(new Intent(mContext, BankProtocolActivity.class));
    }

    @JavascriptInterface
    public void doUpload() {
        Intent intent = new Intent(mContext, ImagePicActivity.class);
        intent.putExtra("isNext", true);
        startActivity(intent);
        // This screen finishes right after starting the upload screen, so it is no longer in the
        // back stack behind it.
        finish();
    }

    @JavascriptInterface
    public void gotoRecommend() {
        AppManager.getAppManager().finishAllExcludeMain();
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("page", "recommend");
        startActivity(intent);
    }

    @JavascriptInterface
    public void gotoFaceAuth() {
        // Finishes every activity except the main one, then starts the face check in bind-check
        // mode.
        AppManager.getAppManager().finishAllExcludeMain();
        Intent intent = new Intent(mContext, FaceIdentityActivity.class);
        intent.putExtra("type", FaceIdentityActivity.FACE_TYPE_BIND_CHECK);
        intent.putExtra("isNext", true);
        startActivity(intent);
    }

    @JavascriptInterface
    public void doNext() {
        AppManager.getAppManager().finishAllExcludeMain();
        // The first stored flag equal to "0" wins, checked in this order: safety question, risk
        // survey, audit, then the main page. Example: flags "0", "0" and "1" open
        // SetSafeQuestionActivity.
        if ("0".equals(safequestion)) {
            Intent intent = new Intent(mContext, SetSafeQuestionActivity.class);
            intent.putExtra("isNext", true);
            startActivity(intent);
        } else if ("0".equals(risktest)) {
            Intent intent = new Intent(mContext, SurveyActivity.class);
            intent.putExtra("isNext", true);
            startActivity(intent);
        } else if ("0".equals(tradflag)) {
            Intent intent = new Intent(mContext, AuditActivity.class);
            intent.putExtra("isNext", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("page", "recommend");
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears every activity except the main one and opens the profile screen; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishAllExcludeMain();
            startActivity(new Intent(mContext, UserinfoActivity.class));
            return true;
        } else {
            return false;
        }
    }
}
