/*
 * Shows one bond listing's detail page in a WebView and exposes methods that the page's JavaScript
 * calls back into. onCreate builds the page URL from Intent extras, picking a new-issue or a
 * transfer-market path by the is_trans flag, then configures and loads the WebView. Bridge methods
 * are called off the UI thread, so the ones that touch views post a message to myHandler, which
 * updates the header title, share text or choice image on the main thread. Login and invest calls
 * start other activities for a result, and onActivityResult reloads the page; after an invest it
 * also sets a result asking the caller to refresh its list.
 */
package com.teltefen.zhelitou.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.event.IdentifyApproveMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.other.ShareManager;
import com.teltefen.zhelitou.reader.BondlistInvestActivity;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.PdfReaderActivity;
import com.teltefen.zhelitou.reader.TransferInvestActivity;
import com.jalvavio.util.ChoiceUtil;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.StringUtil;

/**
 * 债权详情活动（包括新发行、转让市场）
 */
public class ProductDetailActivity extends BaseWebViewActivity {

    /**
     * Message codes for myHandler; each message carries a JSONObject built by the matching bridge
     * method below.
     */
    private static final int PROCESS_CHOISE_IAMGE = 1000;
    private static final int SET_HEAD_TITLE = 1001;
    private static final int SHOW_SHARE = 1002;

    /**
     * Request code for the storage permissions asked before sharing; onRequestPermissionsResult
     * matches on it.
     */
    private static final int PERMISSION_REQUEST_SHARE = 10002;

    private Context mContext;
    private TextView tv_title;
    private TextView tv_share;
    private ImageView img_choice;

    private String bondlistId;
    private String appsheetserialno;//地址栏app串号
    private String bondlistTitle;
    private String shareUrl;
    private boolean is_trans;
    /**
     * Returned as-is to the page by getBondlistIds; onCreate replaces this default with the Intent
     * extra, which is null when the extra is absent.
     */
    private String ids = "";
    private String borrowid;
    /**
     * Starts at "-1" and is reread from UserInfoMgr in onResume and after login, so getCustId
     * reports the current user.
     */
    private String custid = "-1";
    private String channel = null;

    /**
     * Set to "bond" in onCreate when the extra is empty; doProductInvest passes this value as the
     * type extra to BondlistInvestActivity.
     */
    private String bondType = "";

    /**
     * Set to "transfer" when the extra is empty; doTransProductInvest passes it to
     * IdentifyApproveMgr as the approval kind.
     */
    private String transferType = "";

    /**
     * Set as this activity's result after returning from an invest screen, so the launching
     * activity knows to refresh its list.
     */
    public static final int RESULT_CODE_REFRESH_LIST = 1;

    /**
     * Optional tab, appended as a query parameter to the transfer detail URL only when non-empty.
     */
    private String tab;

    private Handler myHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case PROCESS_CHOISE_IAMGE:
                    if(msg.obj != null){
                        JSONObject json = (JSONObject) msg.obj;
                        String isbackapply = json.getString("isbackapply");
                        String backType = json.getString("backtype");
                        // The image is shown only when isbackapply is "1" and backtype is "2"; any
                        // other pair, including missing values, hides it.
                        if("1".equals(isbackapply) && "2".equals(backType)){
                            img_choice.setVisibility(View.VISIBLE);
                        }else{
                            img_choice.setVisibility(View.GONE);
                        }
                    }
                    break;
                case SET_HEAD_TITLE:
                    if(msg.obj != null){
                        JSONObject json = (JSONObject) msg.obj;
                        String title = json.getString("title");
                        PageHeaderUtil.setHeadText(mContext, title);
                    }
                    break;
                case SHOW_SHARE:
                    if(msg.obj != null){
                        JSONObject json = (JSONObject) msg.obj;
                        String isShowShare = json.getString("isShowShare");

                        // Only "1" makes the share text visible; other values leave its visibility
                        // unchanged, so once shown it stays shown.
                        if("1".equals(isShowShare)){
                            tv_share.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        mContext = this;

        img_choice = findViewById(R.id.img_choice);
        ChoiceUtil.setChoiceImageClick(mContext, img_choice);

        Intent intent = getIntent();
        bondlistId = intent.getStringExtra("id");
        ids = intent.getStringExtra("ids");
        borrowid = intent.getStringExtra("borrowid");
        bondlistTitle = intent.getStringExtra("title");
        appsheetserialno = intent.getStringExtra("appsheetserialno");
        tab = intent.getStringExtra("tab");

        is_trans = intent.getBooleanExtra("is_trans", false);
        channel = intent.getStringExtra("channel");

        bondType = intent.getStringExtra("bondType");
        if (StringUtil.isNullOrEmpty(bondType)) {
            bondType = "bond";
        }

        transferType = intent.getStringExtra("transferType");
        if (StringUtil.isNullOrEmpty(transferType)) {
            transferType = "transfer";
        }

        // Example: with is_trans false and id 42 the URL is WAP_ROOT + "bondsdetai_42.do"; with
        // is_trans true it is WAP_ROOT + "transferdetai_42.do?borrowid=...&app=...", with
        // "&tab=..." added when a non-empty tab was passed.
        if(!is_trans){
            url = SdkUtil.WAP_ROOT + "bondsdetai_" + bondlistId + ".do";
        }else{
            if(tab != null && !"".equalsIgnoreCase(tab)){
                url = SdkUtil.WAP_ROOT + "transferdetai_" + bondlistId + ".do?borrowid=" + borrowid + "&app=" + appsheetserialno + "&tab="+tab;
            }else{
                url = SdkUtil.WAP_ROOT + "transferdetai_" + bondlistId + ".do?borrowid=" + borrowid + "&app=" + appsheetserialno;
            }
        }

        // Sharing uses the same address as the loaded page; changePage keeps the two in step.
        shareUrl = url;

        PageHeaderUtil.setHeadText(mContext, bondlistTitle);

        // Only new-issue pages get a header share button; on API 23 and up it needs write storage
        // permission, requesting it when missing and sharing later from
        // onRequestPermissionsResult.
        if(!is_trans){
            PageHeaderUtil.setHeadRightTextColor(mContext, Color.parseColor("#7f7f7f"));
            PageHeaderUtil.setHeadRightText(mContext, "分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                            String[] permissions = new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            };
                            requestPermissions(permissions, PERMISSION_REQUEST_SHARE);
                        }else{
                            share();
                        }
                    } else {
                        share();
                    }
                }
            });
        }

        // The header's right-hand text starts hidden and appears only when the page calls
        // showShare with "1".
        tv_share = (TextView) findViewById(R.id.tv_right_title);
        tv_share.setVisibility(View.GONE);

        tv_title = (TextView) ((Activity)mContext).findViewById(R.id.tv_top_title);
        CommonUtil.toastTextViewText(mContext, tv_title);

        // The inherited mWebView and url are both set before configWebview and loadUrl are called.
        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext, null, null);
        loadUrl();

        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Shares the current share URL, passing the listing title both as title and as description.
     */
    private void share(){
        ShareManager.openShare(mContext, shareUrl, bondlistTitle, bondlistTitle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_REQUEST_SHARE){
            // Only the first result, write storage, is checked; an empty result array, as when the
            // request is interrupted, counts as denied and leads to the settings prompt.
            if (grantResults != null && grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                share();
            }else{
                //无权限，提示用户设置存储权限
                PermissionUtils.askForPermission(mContext, "分享功能需要申请存储权限，请为浙里投应用设置存储权限");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新custid
        custid = UserInfoMgr.getInstance(mContext).getCustID();
    }

    //与js交互方法
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String getCustId() {

        return custid;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String getBondlistIds() {

        return ids;
    }

    /**
     * 与js交互方法：切换页面地址并重新加载
     *
     * @param url
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void changePage(String url) {
        // The load URL and the share URL both follow the page's navigation; the reload is posted
        // to the UI thread because bridge calls arrive on another thread and WebView must be used
        // from the UI thread.
        this.url = url;
        this.shareUrl = url;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetWebviewUrl(mContext);
                loadUrl();
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void setHeadTitle(String title) {
        // Empty titles are ignored so the header keeps its last text; a non-empty one also becomes
        // the title used when sharing.
        if(StringUtil.isNullOrEmpty(title)){
            return;
        }
        bondlistTitle = title;
        // The header update goes through myHandler because this method runs on the WebView's
        // bridge thread, not the UI thread.
        Message msg = myHandler.obtainMessage();
        msg.what = SET_HEAD_TITLE;
        JSONObject json = new JSONObject();
        json.put("title",title);
        msg.obj = json;

        myHandler.sendMessage(msg);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void showShare(String isShowShare) {
        Message msg = myHandler.obtainMessage();
        msg.what = SHOW_SHARE;
        JSONObject json = new JSONObject();
        json.put("isShowShare",isShowShare);
        msg.obj = json;

        myHandler.sendMessage(msg);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void setChoiceImage(String isbackapply, String backtype) {
        Message msg = myHandler.obtainMessage();
        msg.what = PROCESS_CHOISE_IAMGE;
        JSONObject json = new JSONObject();
        json.put("isbackapply",isbackapply);
        json.put("backtype",backtype);
        msg.obj = json;

        myHandler.sendMessage(msg);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void doLogin() {
        // Request code 65008 is matched in onActivityResult to reread custid and reload the page
        // after login.
        Intent intent_login = new Intent(mContext,LoginActivity.class);
        startActivityForResult(intent_login, 65008);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void doTransProductInvest(String borrowid, String onlyid, String appsheetserialno, String channel) {
        UserInfoMgr.getInstance(mContext).getUserName();
        // The transfer invest screen opens only after IdentifyApproveMgr reports approval for the
        // transferType kind; the shown code opens nothing otherwise.
        IdentifyApproveMgr.getInstance().approve(mContext, transferType, borrowid, new IdentifyApproveMgr.ApproveListener() {
            @Override
            public void onApproveSuccess() {
                openTransferInvest(borrowid, onlyid, appsheetserialno);
            }
        });
    }

    private void openTransferInvest(String borrowid, String onlyid, String appsheetserialno) {
        Intent intent_invest = new Intent(mContext,TransferInvestActivity.class);

        intent_invest.putExtra("borrowid", borrowid);
        intent_invest.putExtra("onlyid", onlyid);
        intent_invest.putExtra("appsheetserialno", appsheetserialno);
        // The channel put here is the field read from this activity's Intent.
        intent_invest.putExtra("channel", channel);

        // Same request code as new-issue invests, so returning from either sets the refresh result
        // and reloads.
        startActivityForResult(intent_invest, 65023);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void doProductInvest(String bondlist_id, String bondlist_title, String classification, String agent, String borrowamount, String leftamount, String type) {
        UserInfoMgr.getInstance(mContext).getUserName();

        // Approval uses the fixed kind "bond" with the listing id; the invest screen opens only
        // from the success callback.
        IdentifyApproveMgr.getInstance().approve(mContext, "bond", bondlist_id, new IdentifyApproveMgr.ApproveListener() {
            @Override
            public void onApproveSuccess() {
                Intent intent_invest = new Intent(mContext,BondlistInvestActivity.class);
                intent_invest.putExtra("bondlist_id",bondlist_id);
                intent_invest.putExtra("bondlist_title",bondlist_title);
                intent_invest.putExtra("classification",classification);
                intent_invest.putExtra("agent",agent);
                intent_invest.putExtra("borrowamount",borrowamount);
                intent_invest.putExtra("leftamount",leftamount);
                // The type extra comes from bondType set in onCreate.
                intent_invest.putExtra("type",bondType);
                startActivityForResult(intent_invest, 65023);
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void doOpenProductRes(String weburl) {
        // Links ending in ".pdf", in any letter case, open in the in-app PDF reader; anything else
        // is handed to an ACTION_VIEW intent for another app to display.
        if (!StringUtil.isNullOrEmpty(weburl) && weburl.toLowerCase().endsWith(".pdf")) {
            Intent intent = new Intent(mContext, PdfReaderActivity.class);
            intent.putExtra("url",weburl);
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(weburl)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 登录返回
        if (requestCode == 65008) {
            // After login the user id is reread before reloading so the page gets the new custid
            // through getCustId.
            custid = UserInfoMgr.getInstance(mContext).getCustID();
            loadUrl();
        }else if (requestCode == 65023) {
            //刷新前页列表
            setResult(RESULT_CODE_REFRESH_LIST);
            loadUrl();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView after the base teardown and clears the field so it is not used
        // again.
        if(mWebView != null){
            mWebView.destroy();
            mWebView = null;
        }
    }
}
