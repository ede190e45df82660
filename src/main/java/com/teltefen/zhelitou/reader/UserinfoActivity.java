/*
 * Hosts the account-settings page in a WebView and exposes methods annotated for calls from the
 * page's JavaScript, which mostly open native screens. onCreate reads custid and customerno from
 * UserInfoMgr, builds the page URL from the current access token, and loads it. Most screens are
 * started for a result. On return, onActivityResult either pushes the new head icon into the page
 * or reloads it with refresh(). The bank-binding request in toCmcYzdBind runs through
 * NetRequestMgr and reports back as a message to mHandler. handleMessage turns a successful reply
 * into a URL and opens CmbcWebViewActivity.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.AddressWebviewActivity;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.BaseWebViewActivity;
import com.teltefen.zhelitou.webview.BindIdentityActivity;
import com.teltefen.zhelitou.webview.CancelAccountPrepareActivity;
import com.teltefen.zhelitou.webview.ChangeBankCardActivity;
import com.teltefen.zhelitou.webview.ChangeBankCardApplyActivity;
import com.teltefen.zhelitou.webview.CmbcWebViewActivity;
import com.teltefen.zhelitou.webview.OrgBindCapitalAcivity;
import com.teltefen.zhelitou.webview.OrgOpenApplyActivity;
import com.teltefen.zhelitou.webview.SelectBankActivity;
import com.teltefen.zhelitou.webview.SimpleWebviewActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.teltefen.zhelitou.webview.WebPageActivity;
import com.teltefen.zhelitou.webview.WechatConfigActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.TokenUtil;

/**
 * 个人中心Activity
 */
public class UserinfoActivity extends BaseWebViewActivity implements Handler.Callback {

    /**
     * Built in onCreate with this activity as its callback, so replies posted by NetRequestMgr
     * reach handleMessage on the thread that created it.
     */
    private Handler mHandler = null;
    /**
     * These message codes are passed into requestKoauthGetCmbcCreateAccount, and handleMessage
     * switches on them to tell success from failure.
     */
    private final static int GetCmbcCreateAccountSuccess = 1024; // 民生开户
    private final static int GetCmbcCreateAccountError = 1025;
    /**
     * Both values are read once in onCreate; customerno can later be replaced by toSynCustomerno
     * and is then used by toCmcYzdBind.
     */
    private String customerno;
    private String custid;

    public static String USER_INFO_MOBILETEL = "mobiletel";
    public static String USER_INFO_CAPITALACCOUNT = "capitalaccount";

    // 管理token和用户信息的对象
    private UserInfoMgr userInfoMgr;
    /**
     * onActivityResult reloads the page for every request code except REQUEST_CODE_TO_HEADSET, so
     * these values do not pick different behaviour on return; requestCodeBank is shared by two
     * bind methods.
     */
    public static int requestCodeBank = 0;// 绑定银行卡
    public static int requestCodeBankStatus = 3;   // 绑卡状态
    public static int requestCodeBankStatusOrgOpenApply = 5;//机构手机开通审核状态
    public static int requestCodeCancelBank = 4;
    /**
     * This is the only request code that onActivityResult treats differently.
     */
    private static final int REQUEST_CODE_TO_HEADSET = 1052;
    private static final int REQUEST_CODE_TO_WECHAT = 1053;
    private static final int REQUEST_CODE_TO_FillInvitor = 1054;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mHandler = new Handler(this);
        mContext = this;
        userInfoMgr = UserInfoMgr.getInstance(mContext);
        customerno = userInfoMgr.getCustNo();
        custid = userInfoMgr.getCustID();

        //设置头部标题以及返回按钮点击事件
        PageHeaderUtil.setHeadText(this, "账户设置");
        PageHeaderUtil.backOnClick(this);

        // The token is read fresh each time the page opens, and the resulting address is stored in
        // the inherited url field before loadUrl() is called.
        String tk = TokenUtil.getKOAuthAccessToken(this);
        url = SdkUtil.WAP_ROOT + "/user/account_base_info.do?tk=" + tk + "&custid=" + CommonUtil.getCustid();

        // The WebView must be assigned before configWebview and loadUrl run, since both come after
        // it here.
        mWebView = (WebView) findViewById(R.id.wv_detail);
        configWebview(mContext, null, null);
        loadUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result code, including a cancel, the page is not reloaded; the stored icon
        // is passed to setHeadImg instead, so an icon "a.png" gives
        // javascript:setHeadImg('a.png').
        if (requestCode == REQUEST_CODE_TO_HEADSET) {
            String headIcon = userInfoMgr.getHeadIcon();
            mWebView.loadUrl("javascript:setHeadImg" + "('" + headIcon + "')");
        } else {
            // Every other return, whatever its resultCode, reloads the page.
            refresh();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        Bundle bundle = msg.getData();

        switch (msg.what) {

            // 民生开户:成功
            case GetCmbcCreateAccountSuccess:
                // The reply carries a JSONArray under "items"; only the first element is used, and
                // a null or empty array opens nothing.
                JSONArray items = (JSONArray) msg.getData()
                        .getSerializable("items");
                if (items != null && items.size() > 0) {
                    JSONObject jsonObject = items.getJSONObject(0);
                    String url = jsonObject.getString("url");
                    String context = jsonObject.getString("context");
                    String secuNo = jsonObject.getString("secuNo");
                    String transCode = jsonObject.getString("transCode");
                    String wapUrl = url + "?context=" + context + "&secuNo="
                            + secuNo + "&transCode=" + transCode;

                    Intent intent = new Intent(mContext, CmbcWebViewActivity.class);
                    intent.putExtra("title", "民生市场通绑卡");
                    intent.putExtra("url", wapUrl);
                    startActivity(intent);

                }
                break;

            // 民生开户:失败
            case GetCmbcCreateAccountError:

                // A failed request is ignored and leaves the page as it is.
                break;

        }
        // Returning false lets the Handler run its own handleMessage too; a plain Handler's
        // version does nothing.
        return false;
    }

    @JavascriptInterface
    public void toEditHead(){
        // Uses REQUEST_CODE_TO_HEADSET, so closing this screen updates the head image instead of
        // reloading the page.
        Intent intent = new Intent(mContext,HeadSetActivity.class);
        startActivityForResult(intent,REQUEST_CODE_TO_HEADSET);
    }

    @JavascriptInterface
    public void toFillInvitor(){
        // The address carries the custid cached in onCreate and a token read at call time.
        String tk = TokenUtil.getKOAuthAccessToken(this);
        Intent intent = new Intent(mContext,SimpleWebviewActivity.class);
        intent.putExtra("url",SdkUtil.WAP_ROOT + "fillInvitor.do?custid=" + custid + "&tk="+tk);
        intent.putExtra("title","补填推荐人");
        startActivityForResult(intent, REQUEST_CODE_TO_FillInvitor);
    }

    @JavascriptInterface
    public void toPersonBindIdenty() {
        // The screen is told "isNext" is true; its return reloads the page like other request
        // codes.
        Intent intent = new Intent(mContext, ImagePicActivity.class);
        intent.putExtra("isNext", true);
        startActivityForResult(intent, requestCodeBankStatus);
    }

    /**
     * 机构开户
     */
    @JavascriptInterface
    public void toInstitutionalOpenAccount() {
        // Returns through requestCodeBankStatusOrgOpenApply, which also leads to a reload.
        Intent intent = new Intent(mContext, OrgOpenApplyActivity.class);
        startActivityForResult(intent, requestCodeBankStatusOrgOpenApply);
    }

    @JavascriptInterface
    public void toInstitutionalBindAccount() {
        Intent intent = new Intent(mContext, OrgBindCapitalAcivity.class);
        startActivityForResult(intent, requestCodeBank);
    }

    /**
     * 个人绑卡
     */
    @JavascriptInterface
    public void toPersonBindCard() {
        Intent intent = new Intent(mContext, BindIdentityActivity.class);
        startActivityForResult(intent, requestCodeBank);
    }

    /**
     * 民生:壹账贷,市场通绑卡
     */
    @JavascriptInterface
    public void toCmcYzdBind() {
        String tk = TokenUtil.getKOAuthAccessToken(this);
        String url = SdkUtil.WAP_ROOT + "/ms_bind_callback.do?custid="
                + custid + "&customerno=" + customerno + "&tk=" + tk;
        // The request is asynchronous; its outcome arrives later as a message with one of the two
        // codes given here, and only success opens a screen, in handleMessage.
        NetRequestMgr.requestKoauthGetCmbcCreateAccount(mContext, mHandler,
                custid, "", url, GetCmbcCreateAccountSuccess,
                GetCmbcCreateAccountError);
    }


    /**
     * 机构绑卡
     */
    @JavascriptInterface
    public void institutionalBindCard() {
        // Started without a result, so the page is not refreshed when this screen closes.
        Intent intent = new Intent(mContext, SelectBankActivity.class);
        intent.putExtra("userType", "1");
        startActivity(intent);
    }

    /**
     * 跳转到解绑银行卡
     */
    @JavascriptInterface
    public void toUnBindCard(final String bankaccount, final String capitalAccount,
                             final String bankcode, final String channelno, final String signStatus) {
        Intent intent = new Intent(mContext, CancelbankActivity.class);
        Bundle bundle = new Bundle();
        // The five arguments are copied into the bundle under lowercase keys, so the receiving
        // screen must read "signstatus" and "capitalaccount" in that form.
        bundle.putString("capitalaccount", capitalAccount);

        bundle.putString("bankcode", bankcode);
        bundle.putString("channelno", channelno);
        bundle.putString("signstatus", signStatus);
        bundle.putString("bankaccount", bankaccount);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCodeCancelBank);
    }

    /**
     * 跳转到变更银行卡
     */
    @JavascriptInterface
    public void toChangeCardApply() {
        // Not started for a result, so the page keeps its old state after the user returns.
        Intent intent = new Intent(mContext, ChangeBankCardApplyActivity.class);
        startActivity(intent);

    }

    @JavascriptInterface
    public void toChangeCard() {
        Intent intent = new Intent(mContext, ChangeBankCardActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void toSurvery() {
        // The literal request code matters only in that it is not REQUEST_CODE_TO_HEADSET, so
        // returning reloads the page.
        startActivityForResult(new Intent(mContext, SurveyActivity.class), 65019);
    }


    /**
     * 账户升级--跳转到申请交易权限
     */
    @JavascriptInterface
    public void toApplyTransactionRights() {
        Intent intent = new Intent(mContext, AuditActivity.class);
        startActivityForResult(intent, 65003);
    }

    /**
     * 密码管理
     */
    @JavascriptInterface
    public void toPwdManage() {
        startActivity(new Intent(mContext,PasswordManagerActivity.class));
    }

    /**
     * 标签管理
     */
    @JavascriptInterface
    public void toTagSetting() {
        Intent intent = new Intent(mContext, WebPageActivity.class);
        intent.putExtra("url", SdkUtil.WAP_ROOT + "user/tag/init.do?custid=" + custid);
        startActivityForResult(intent, 65029);
    }

    /**
     * 地址管理
     */
    @JavascriptInterface
    public void toAddressManage() {
        Intent intent = new Intent(mContext, AddressWebviewActivity.class);
        intent.putExtra("url", SdkUtil.WAP_ROOT + "user/address.do");
        intent.putExtra("title", "地址管理");
        startActivity(intent);
    }

    @JavascriptInterface
    public void toWechatNotify() {
        startActivityForResult(new Intent(mContext,WechatConfigActivity.class),REQUEST_CODE_TO_WECHAT);
    }

    @JavascriptInterface
    public void gotoLogin() {

        // Closes every activity except the main one before starting login, and passes this class's
        // name to the login step.
        AppManager.getAppManager().finishAllExcludeMain();

        CommonUtil.gotoLogin(mContext, UserinfoActivity.class.getName(), null, null, null);

    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void toLogout() {
        // Clears the login state first, then closes this screen and opens the login screen.
        CommonUtil.doLogout(mContext);

        finish();
        startActivity(new Intent(mContext, LoginActivity.class));
    }

    /**
     * 本地customerno为空时,保存回传的customerno
     */
    @JavascriptInterface
    public void toSynCustomerno(String customerno) {
        // The stored customerno is replaced only when the local one counts as empty and the page's
        // value does not; both the field and the stored copy are updated.
        if (CommonUtil.isEmptyCustid(CommonUtil.getCustomerno())) {
            if (!CommonUtil.isEmptyCustid(customerno)) {
                this.customerno = customerno;
                userInfoMgr.saveCustNo(customerno);
            }
        }
    }

    @JavascriptInterface
    public void toCancelAccount() {
        startActivity(new Intent(mContext, CancelAccountPrepareActivity.class));
    }

}
