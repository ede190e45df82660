/*
 * Hosts the qualified-investor rights application page, choosing the institutional or individual
 * form from the stored user type. An isNext extra marks a step-by-step flow. In that flow, a skip
 * link leads to BindBankSuccessActivity, the back button opens UserinfoActivity, the flag is
 * passed on to the financial-proof upload, and a successful audit opens BindBankSuccessActivity.
 * The page reports success through onAuditSuccess, which sets the flag the back button reads to
 * return RESULT_CODE_SUCCESS. Other JavaScript calls open login, the user centre, the report or
 * proof uploads, the survey, or one of two recharge pages.
 */
package com.teltefen.zhelitou.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.BindBankSuccessActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.TokenUtil;

/**
 *个人认证
 */
public class AuditActivity extends BaseWebViewActivity{

    private Context mContext;
    private String userType;//用户类型（1：机构）

    /**
     * Set by onAuditSuccess on the JavaScript thread and read only when the back button is
     * pressed.
     */
    private boolean success = false;
	private TextView tv_right_title;
	private boolean isNext;
	public static final int RESULT_CODE_SUCCESS = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audit_activity);
        mContext = this;
        Bundle extras = getIntent().getExtras();
		if (null != extras) {
			// getBoolean yields false when the key is absent, so a missing flag means a standalone
			// audit.
			isNext = extras.getBoolean("isNext");
		}
        String custno = UserInfoMgr.getInstance(mContext).getCustNo();
        userType = UserInfoMgr.getInstance(mContext).getUserType();
        url="";
        // Only "1" selects the institutional form; any other value, including null, selects the
        // individual form.
        if ("1".equalsIgnoreCase(userType)) {
            url = SdkUtil.WAP_ROOT + "user/apply_transaction_rights_agent.do?customerno=" + custno;//机构投资
            ((TextView)findViewById(R.id.tv_top_title)).setText("合格机构投资者交易权限");
        }else {
            url = SdkUtil.WAP_ROOT + "user/apply_transaction_rights.do?customerno=" + custno;//个人投资
            ((TextView)findViewById(R.id.tv_top_title)).setText("合格个人投资者交易权限");
        }
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		if(isNext){
			tv_right_title.setText("跳过");
			tv_right_title.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BindBankSuccessActivity.class);
		            startActivity(intent);
				}});
		}
        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext,null,null);
        loadUrl();
        
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        	    // RESULT_CODE_SUCCESS is set only after the page has reported success; otherwise
        	    // finish leaves the default cancelled result.
        	    if(success){
        	    	setResult(RESULT_CODE_SUCCESS);
        	    }
        	    if(isNext){
        	    	Intent intent = new Intent(mContext, UserinfoActivity.class);
                	startActivity(intent);
                }
        	    finish();
            }
        });
    }

    /**
     * 跳转到登陆界面
     */
    @JavascriptInterface
    public void gotoLogin() {
        AppManager.getAppManager().finishAllExcludeMain();
        CommonUtil.gotoLogin(mContext, null, null, null, null);
    }

    /**
     * 跳转到用户中心
     */
    @JavascriptInterface
    public void gotoUserinfo() {
        AppManager.getAppManager().finishAllExcludeMain();
        Intent userinfo = new Intent(mContext,UserinfoActivity.class);
        startActivity(userinfo);
    }

    /**
     * 跳转到上传财报界面
     */
    @JavascriptInterface
    public void gotoUploadEntReport() {
        Intent uploadEntReport = new Intent(mContext,UploadEntReportActivity.class);
        startActivity(uploadEntReport);
    }

    /**
     * 认证成功
     */
    @JavascriptInterface
    public void onAuditSuccess() {
    	success = true;
    	// Navigation is posted to the UI thread because JavaScript calls arrive on a background
    	// thread. Without isNext, only the success flag changes.
    	if(isNext){
    		((Activity)mContext).runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
    				Intent intent = new Intent(mContext, BindBankSuccessActivity.class);
    		    	startActivity(intent);
    			}});
    	}
    }


    /**
     * 跳转到合格投资者评估调查表
     */
    @JavascriptInterface
    public void gotoSurvey() {
        Intent personalShareholder = new Intent(mContext,SurveyActivity.class);
        startActivity(personalShareholder);
        // Unlike the upload pages, this closes the audit page after opening the survey.
        finish();
    }

    /**
     * 跳转到上传金融资产证明
     */
    @JavascriptInterface
    public void gotoUploadFinancial() {
        Intent intent = new Intent(mContext, UploadFinancialActivity.class);
        // Forwards the step-by-step flag so the proof upload can continue the same flow.
        intent.putExtra("isNext", isNext);
        startActivity(intent);
    }
    
    /*** 跳转到一般充值*/
    @JavascriptInterface
    public void gotoCommonRecharge() {
		Intent intent = new Intent(mContext, AmountActivity.class);
		startActivity(intent);
    }
    
    /*** 跳转到民生市场通充值*/
    @JavascriptInterface
    public void gotoCmbcRecharge() {
		String tk = com.jalvavio.util.TokenUtil.getKOAuthAccessToken(mContext);
		Intent intent = new Intent(mContext, CustomWebViewActivity.class);
		intent.putExtra("title", "民生市场通充值");
		// The token and customer id are put into the address here, since the target receives only
		// the finished url and title extras.
		intent.putExtra("url", SdkUtil.WAP_ROOT + "cmc_recharge_tip.do?custid=" + CommonUtil.getCustid() + "&tk=" + tk);
		startActivity(intent);
    }
}
