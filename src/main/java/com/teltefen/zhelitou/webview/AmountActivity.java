/*
 * Shows the recharge web page, with a header link to the recharge history screen, and lets the
 * page report back through JavaScript. A successful recharge calls doRechargeSuccess, which
 * returns RESULT_CODE_SUPPLEMENT_SUCCESS to the caller and closes this screen. The other calls
 * send the user to login or to the account tab of the main screen, or copy text to the clipboard.
 */
package com.teltefen.zhelitou.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.AmountRecordActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.StringUtil;
import com.jalvavio.util.TokenUtil;

/**
 * 充值
 */
public class AmountActivity extends BaseWebViewActivity {

    private Context mContext;
    
    /**
     * The value 1 equals Activity.RESULT_FIRST_USER, so callers can tell it apart from RESULT_OK
     * (-1) and RESULT_CANCELED (0).
     */
    public final static int RESULT_CODE_SUPPLEMENT_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        
        mContext = this;
        PageHeaderUtil.setHeadText(mContext, "充值");
        PageHeaderUtil.setHeadRightTextColor(mContext, Color.parseColor("#f45064"));
        PageHeaderUtil.setHeadRightText(mContext, "充值记录", new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(mContext,AmountRecordActivity.class);
            	startActivity(intent);
            }

        });

        PageHeaderUtil.backOnClick(mContext);

        String tk = TokenUtil.getKOAuthAccessToken(mContext);
        // The token, customer number and customer id go into the query. Because the address starts
        // with WAP_ROOT, loadUrl then rewrites custid and tk to current values and encrypts the
        // whole query.
        url = SdkUtil.WAP_ROOT + "/user/charge.do?tk="+tk+"&customerno="+CommonUtil.getCustomerno()+"&custid=" + CommonUtil.getCustid();
        
        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext,null,null);
        loadUrl();
    }
    
    /**
     * 充值成功
     */
    @JavascriptInterface
    public void doRechargeSuccess() {
		setResult(RESULT_CODE_SUPPLEMENT_SUCCESS);
		finish();
    }

    /**
     * 跳转到登录界面
     */
    @JavascriptInterface
    public void gotoLogin() {
    	// Passes this activity's full class name as the second argument, where the other login
    	// calls pass null.
    	CommonUtil.gotoLogin(mContext, "com.teltefen.zhelitou.webview.AmountActivity", null, null, null);
    	finish();
    }
    
    /**
     * 跳转到账户首页
     */
    @JavascriptInterface
    public void gotoAccountHome() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // The "page" extra selects "mefragment" on MainActivity, and the recharge page closes
        // afterwards.
        intent.putExtra("page", "mefragment");
        startActivity(intent);
        finish();
    }


    @JavascriptInterface
    public void docopy(final String copyContent) {
        String showmsg = "";
        // Null or empty text leaves the clipboard untouched and only shows a notice.
        if (StringUtil.isNullOrEmpty(copyContent)) {
            showmsg = "复制内容为空";
        } else {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            //剪贴板
            ClipData clipData = ClipData.newPlainText("Label",copyContent);
            cmb.setPrimaryClip(clipData);
            showmsg = "复制成功";
        }
        // The toast is centred on screen in both cases.
        Toast toast = Toast.makeText(mContext, showmsg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
