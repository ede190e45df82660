/*
 * Hosts the bank-binding web page, putting the TokenUtil value, the customer id and the optional
 * "bankcode" and "bankid" extras in its address. The header help button runs openBankhelp() inside
 * the loaded page. The page talks back through bridge methods: setNativeTitle copies a bank name
 * into the header, and gotoLogin and gotoUserinfo call AppManager.finishAllExcludeMain before
 * opening the login or user-info screen.
 */
package com.teltefen.zhelitou.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.TokenUtil;

public class OrgBindBankAcivity extends BaseWebViewActivity {
    private Context mContext;
    private TextView head_title;
    private UserInfoMgr userInfoMgr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindbank);
        mContext = this;
        userInfoMgr = UserInfoMgr.getInstance(mContext);

        // A missing extra becomes "", so the address carries "bankcode=" instead of the text
        // "null" that string concatenation would insert.
        String bankcode = (null==getIntent().getStringExtra("bankcode")?"":getIntent().getStringExtra("bankcode"));

        String bankid = (null==getIntent().getStringExtra("bankid")?"":getIntent().getStringExtra("bankid"));


        String token = TokenUtil.getKOAuthAccessToken(mContext);
        // url must be assigned before loadUrl(), which takes no address of its own.
        url = SdkUtil.WAP_ROOT + "bank/orgBind.do?tk="+token+"&custid="+ CommonUtil.getCustid()+"&bankcode="+bankcode+"&bankid="+bankid;
        mWebView = (WebView) findViewById(R.id.webView);
        configWebview(mContext,null,null);
        loadUrl();
        head_title = (TextView)findViewById(R.id.head_title);
        ImageButton ib_back = (ImageButton)findViewById(R.id.head_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btn_massage = (Button)findViewById(R.id.head_massage);
        btn_massage.setBackgroundResource(R.drawable.red_help);
        btn_massage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs the page's own openBankhelp function in the WebView, so it only has an
                // effect if the loaded page defines it.
                mWebView.loadUrl("javascript:openBankhelp()");
            }
        });
    }

    /**
     * 同步银行名称
     */
    @JavascriptInterface
    public void setNativeTitle(final String fbankname){
        // Bridge calls arrive off the UI thread, so the TextView update is posted to it. fbankname
        // is final so that the Runnable can capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                head_title.setText(fbankname);
            }
        });
    }

    @JavascriptInterface
    public void gotoLogin() {
        // AppManager is cleared before the login screen opens, so that screen starts from what
        // finishAllExcludeMain leaves on the stack.
        AppManager.getAppManager().finishAllExcludeMain();
        CommonUtil.gotoLogin(mContext,null,null,null,null);
    }

    @JavascriptInterface
    public void gotoUserinfo() {
        AppManager.getAppManager().finishAllExcludeMain();
        startActivity(new Intent(mContext,UserinfoActivity.class));
    }
}
