/*
 * Shows a bond list web page in a WebView and offers methods, marked for the WebView JavaScript
 * bridge, that open native screens. onCreateView builds the list address from the root address,
 * customer id, access token, a tab name from the arguments and a date filter, then configures the
 * inherited WebView and loads it. onShow rebuilds the address without tab or filter and reloads,
 * unless setIsNewIntent(true) was called just before; either way it then clears that flag. When a
 * screen started for a result returns, the page is reloaded with the address last built.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.common.StatusBarUtil;
import com.teltefen.zhelitou.fragment.MainPageFragment;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.GainPointActivity;
import com.teltefen.zhelitou.webview.MemberCenterActivity;
import com.teltefen.zhelitou.webview.ProductDetailActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.MallUtil;
import com.jalvavio.util.TokenUtil;

/**
 * 高性能版本的项目显示
 */
public class ProjectFragment extends MainPageFragment {

    /**
     * These codes are passed to startActivityForResult; onActivityResult does not tell them apart,
     * so any returning screen reloads the page.
     */
    private static final int REQUEST_CODE_TO_BIND 		= 10003;  // 去绑定银行卡
    private static final int REQUEST_CODE_TO_USERINFO 	= 10004;  // 去完善个人信息
    private static final int REQUEST_CODE_TO_SURVEY 	= 10005;  // 去完成测试
    private static final int REQUEST_CODE_TO_AUDIT 		= 10006;  // 去开通交易权限

    private View rootView;
    private Context mContext;

    /**
     * Set by setIsNewIntent ahead of onShow: true makes that onShow keep the page already loaded,
     * and onShow resets it so the flag covers only one call.
     */
    private boolean isNewIntent = false;

    public ProjectFragment() {
    }

    public void setIsNewIntent(boolean isNewIntent){
        this.isNewIntent = isNewIntent;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 控制项目的default tab
        String whichTab = "";
        // The legacy name check runs before the null guard, so a missing "whichTab" ends as "".
        // For example "transfer" becomes "ppcb", and the address ends in
        // "&which=ppcb&dateFilter=".
        String dateFilter = "";
        Bundle bundle = getArguments();
        if(bundle != null) {
            whichTab = bundle.getString("whichTab");
            dateFilter = bundle.getString("project_param_date_filter");
        }

        // default tab兼容修改  project->bonds  transfer->ppcb
        if("project".equals(whichTab)) {
            whichTab = "bonds";
        } else if("transfer".equals(whichTab)) {
            whichTab = "ppcb";
        }

        if(whichTab == null) {
            whichTab = "";
        }

        if(dateFilter == null) {
            dateFilter = "";
        }
        // onShow returns early while mContext is still null, so a tab switch before the view
        // exists loads nothing.
        mContext = getActivity();
        processStautsBar();
        rootView = inflater.inflate(R.layout.project_webview, null);

        String tk = TokenUtil.getKOAuthAccessToken(mContext);
        // url is an inherited field read by loadUrl; the token is fetched just before it is put
        // into the address.
        url = SdkUtil.WAP_ROOT + "bonds_list.do?custid=" + CommonUtil.getCustid() + "&tk=" + tk + "&which=" + whichTab + "&dateFilter=" + dateFilter;

        // The WebView is found before configWebview and loadUrl run, since both work on the
        // inherited mWebView.
        mWebView = rootView.findViewById(R.id.wv_detail);
        configWebview(mContext, null, null);
        loadUrl();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isHidden()) {
            return;
        }
    }

    /**
     * 用于Tab 切换
     */
    @Override
    public void onShow() {

        // 处于被跟踪状态时退出应用
        if (CommonUtil.isUnderTraced()) {
            //所有activity退出
            AppManager.getAppManager().AppExit(mContext);
        }

        // The tracing check runs before the null guard, so app exit can start even before a view
        // exists.
        if (mContext == null) {
            return;
        }

        // 如果不是NewIntent进来的要加载html
        if(!isNewIntent) {
            // Unlike onCreateView, this address has no which or dateFilter, so a tab switch shows
            // the list with its default tab.
            String tk = TokenUtil.getKOAuthAccessToken(mContext);
            url = SdkUtil.WAP_ROOT + "bonds_list.do?custid=" + CommonUtil.getCustid() + "&tk=" + tk;
            loadUrl();
        }
        processStautsBar();

        // Resetting here makes a true flag from setIsNewIntent skip exactly one reload.
        isNewIntent = false;
    }

    private void processStautsBar() {
        FragmentActivity fragmentActivity = getActivity();
        // getActivity is null while detached, so the status bar is left unchanged then.
        if (fragmentActivity == null) {
            return;
        }

        StatusBarUtil.setStatusBarMode(fragmentActivity, true, R.color.white);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every request code and result code, and reloads whatever url was last built.
        TokenUtil.getKOAuthAccessToken(mContext);
        loadUrl();
    }


    @JavascriptInterface
    public void turnToProjectDeal(String bondlistId, String property2, String projName) {
        Intent intent = new Intent(mContext,
                BondlistInvestActivity.class);
        // Only the list id goes to the invest screen under the key "bondlist_id".
        intent.putExtra("bondlist_id", bondlistId);
        startActivity(intent);
    }

    @JavascriptInterface
    public void gotoProjectDetail(String bondId, String projName) {
        CommonUtil.openProjectDetail(mContext, bondId, projName);
    }

    @JavascriptInterface
    public void doLogin() {
        CommonUtil.gotoLogin(mContext, null, null, null, null);
    }

    @JavascriptInterface
    public void showToast(String msg, int length) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 打开赚积分
     */
    @JavascriptInterface
    public void openGainPoint() {
        Intent intent = new Intent(mContext, GainPointActivity.class);
        startActivity(intent);
    }

    /**
     * 打开积分商城首页
     */
    @JavascriptInterface
    public void gotoPointMall() {

        MallUtil.gotoMallHome(mContext,false);
    }

    /**
     * 打开会员中心
     */
    @JavascriptInterface
    public void openMembershipCenter() {
        Intent intent = new Intent(mContext, MemberCenterActivity.class);
        startActivity(intent);
    }

    /**
     * 去认证银行卡
     */
    @JavascriptInterface
    public void gotoBindCard() {
        // Card binding and personal info open the same UserinfoActivity and differ only in request
        // code.
        Intent intent = new Intent(mContext, UserinfoActivity.class);
        startActivityForResult(intent, REQUEST_CODE_TO_BIND);
    }

    /**
     * 去完善个人信息
     */
    @JavascriptInterface
    public void gotoUserinfo() {
        Intent intent = new Intent(mContext, UserinfoActivity.class);
        startActivityForResult(intent, REQUEST_CODE_TO_USERINFO);
    }

    /**
     * 去完成评估测试
     */
    @JavascriptInterface
    public void gotoSurvey() {
        Intent intent = new Intent(mContext, SurveyActivity.class);
        startActivityForResult(intent, REQUEST_CODE_TO_SURVEY);
    }

    /**
     * 去完成交易权限开通
     */
    @JavascriptInterface
    public void gotoTransactionRight() {
        Intent intent = new Intent(mContext, AuditActivity.class);
        startActivityForResult(intent, REQUEST_CODE_TO_AUDIT);
    }

    /**
     * 转让产品详情
     * @param borrowid
     * @param onlyid
     * @param appsheetserialno
     * @param title
     */
    @JavascriptInterface
    public void gotoTransferDetail(String borrowid, String onlyid, String appsheetserialno, String title) {
        Intent intent = new Intent(mContext, ProductDetailActivity.class);
        // Keys cross over here: the borrowid argument goes under "id" and onlyid under "borrowid",
        // which ProductDetailActivity reads together with is_trans set to true.
        intent.putExtra("id", borrowid);
        intent.putExtra("borrowid", onlyid);
        intent.putExtra("title", title);
        intent.putExtra("appsheetserialno", appsheetserialno);
        intent.putExtra("is_trans", true);
        startActivity(intent);
    }

    /**
     * 转让详情，立即转让点击
     * @param onlyid
     * @param borrowid
     * @param appsheetserialno
     * @param djs
     */
    @JavascriptInterface
    public void gotoTransferInvest(String onlyid, String borrowid, String appsheetserialno, String djs, String isNew, String deadline) {
        Intent intent = new Intent(mContext, TransferInvestActivity.class);
        // Here each key matches its argument name, unlike gotoTransferDetail.
        intent.putExtra("borrowid", borrowid);
        intent.putExtra("onlyid", onlyid);
        intent.putExtra("appsheetserialno", appsheetserialno);
        intent.putExtra("djs", djs);
        startActivity(intent);
    }
}
