/*
 * Shows the card-change face page in a WebView and lets that page drive native UI and face
 * verification. The page calls startFaceAuth with a certificate number, which opens
 * FaceIdentityActivity for a result under REQUEST_CODE_FACE. When that returns RESULT_OK with
 * data, onActivityResult passes its orderId into the page's faceAuthSuccess function. The other
 * bridge methods set or hide the native header, show toasts, return to UserinfoActivity or start
 * login.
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

import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.TokenUtil;

public class ChangeCardFaceActivity extends BaseWebViewActivity{

    /**
     * Public, static and non-final; whatever value it holds when startFaceAuth runs must equal the
     * one checked in onActivityResult.
     */
    public static int REQUEST_CODE_FACE = 1000;
    private Context mContext;
    private TextView tv_title;
    private RelativeLayout rl_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mContext = this;
        tv_title = findViewById(R.id.tv_top_title);
        rl_head = findViewById(R.id.rl_title);
        tv_title.setText("提交资料");

        String tk = TokenUtil.getKOAuthAccessToken(mContext);
        // The token and customer identifiers are read once and appended as query parameters.
        url = SdkUtil.WAP_ROOT + "user/change_bankcard_face.do?tk=" + tk
                + "&customerno=" + CommonUtil.getCustomerno() + "&custid=" + CommonUtil.getCustid();

        mWebView = findViewById(R.id.wv_detail);
        configWebview( mContext, null , null);
        loadUrl();

        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, non-OK results and null data are ignored, so the page is not told
        // anything.
        if (requestCode == REQUEST_CODE_FACE && resultCode == RESULT_OK){
            if (data != null){
                String orderId = data.getStringExtra("orderId");
                mWebView.loadUrl("javascript:faceAuthSuccess('" + orderId + "')");
            }
        }
    }

    @JavascriptInterface
    public void startFaceAuth(String certificateno){
        Intent intent = new Intent(mContext, FaceIdentityActivity.class);
        intent.putExtra("type", FaceIdentityActivity.FACE_TYPE_CHANGE_CARD_CHECK);
        intent.putExtra("certificateno", certificateno);
        startActivityForResult(intent, REQUEST_CODE_FACE);
    }

    @JavascriptInterface
    public void setNativeTitle(final String title){
        // Bridge calls arrive off the UI thread, so view changes are posted to it.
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
    public void showToast(String text , int type) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

    @Override
    @JavascriptInterface
    public void doLogin() {
        // Every activity except the main one is finished, then login starts with no return target.
        AppManager.getAppManager().finishAllExcludeMain();
        CommonUtil.gotoLogin(mContext , null , null, null, null);
    }

    /**
     * 跳转到第一步
     */
    @JavascriptInterface
    public void gotoUserinfo(){
        Intent intent = new Intent(mContext, UserinfoActivity.class);
        // CLEAR_TOP finishes the activities above an existing UserinfoActivity, this one included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
