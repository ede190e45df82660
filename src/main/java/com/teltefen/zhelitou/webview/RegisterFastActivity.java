/*
 * Hosts the web fast-registration page and finishes sign-up natively once page script reports
 * success. afterRegisterSuccess stores the account, then starts a private-token task that reports
 * back through mHandler to handleMessage. handleMessage shows a follow-up dialog that routes to
 * bank binding, the main screen or login. A second path starts one-tap login from the page. It
 * checks the phone-state permission, runs the auto-login helper and sends the user to the first
 * unfinished onboarding step in afterLogin. A plain link to the normal register screen passes on
 * the inviter.
 */
package com.teltefen.zhelitou.webview;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.task.PrivateTokenTask;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.Tips2ButtonDailog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.other.autologin.AutoLoginListener;
import com.teltefen.zhelitou.other.autologin.AutoLoginRegisterHelper;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.RegisterActivity;
import com.teltefen.zhelitou.reader.ResetLoginTransferPwdActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.PermissionUtils;
import com.jalvavio.util.StringUtil;

/**
 * 快速注册页面
 */
public class RegisterFastActivity extends BaseWebViewActivity implements Handler.Callback{

    private Context mContext;
    /**
     * Created in onCreate on the main thread, so the token task's result messages are handled on
     * the UI thread, where dialogs can be shown.
     */
    private Handler mHandler = null;
    /**
     * Set by afterRegisterSuccess before the token task starts and read later in handleMessage;
     * the value 1 selects the settlement-time notice.
     */
    private String is_liquidating;
    /**
     * Request code for the runtime permission request, matched in onRequestPermissionsResult.
     */
    private static final int CHECK_PERMISSION_READ_PHONE_STATE = 10000;
    /**
     * Message codes passed to PrivateTokenTask and matched in handleMessage's switch.
     */
    private static final int GET_PRIVATE_TOKEN_SUCCESS = 1000;
    private static final int GET_PRIVATE_TOKEN_FAIL = 1001;
    private AutoLoginRegisterHelper autoHelper;
    /**
     * Inviter values from the launching intent; at most one of them is added to the page address.
     */
    private String investor = null;
    private String investor2 = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.simple_webview_activity);
        mContext = this;
        mHandler = new Handler(this);
        ((TextView) findViewById(R.id.tv_top_title)).setText("注册");
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PageHeaderUtil.setHeadRightText(mContext, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            this.investor = intent.getString("investor");
            this.investor2 = intent.getString("investor2");
        }
        // When both inviter extras are present only investor is sent, as u; investor2 is sent as
        // u2 only when investor is null or empty. With neither, the address stops after clientId.
        url = SdkUtil.WAP_ROOT + "user/register_fast.do?clientId=" + SdkUtil.CLIENTID;
        if (!StringUtil.isNullOrEmpty(investor)) {
            url += ("&u=" + CommonUtil.encodeInvestorUsername(investor));
        } else if (!StringUtil.isNullOrEmpty(investor2)) {
            url += ("&u2=" + CommonUtil.encodeInvestorUsername(investor2));
        }
        mWebView = (WebView) findViewById(R.id.webview);
        configWebview(mContext, null, null);
        loadUrl();
        initAutoLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAutoLogin() {
        autoHelper = AutoLoginRegisterHelper.getInstance(mContext);
    }

    /**
     * Returns false, so the Handler's own handleMessage also runs; for a plain new Handler(this)
     * that does nothing more.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case GET_PRIVATE_TOKEN_SUCCESS:
                // The customer id was saved by afterRegisterSuccess before the token task ran, so
                // it is available here for crash reports and push tags.
                CrashReport.setUserId(UserInfoMgr.getInstance(mContext).getCustID());
                //友盟添加自定义tag
                new UmengTagManager(mContext).addAlias(UserInfoMgr.getInstance(mContext).getCustID(), "zhelitou_custid");
                new UmengTagManager(mContext).addAllTag();

                // Only the exact string 1 shows the settlement-time notice; any other value, null
                // included, shows the bind-card prompt.
                if ("1".equals(is_liquidating)) {
                    TipsDailogUtil.showTipsDialog(mContext, "提示", "感谢您的注册。现在是清算时间，无法进行下一步绑卡和投资操作，请在清算时间结束后进行操作。", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("page", "mefragment");
                            // Every activity except the main one is closed before the next screen
                            // opens, so back from there does not return to this registration page.
                            AppManager.getAppManager().finishAllExcludeMain();
                            startActivity(intent);
                        }
                    });
                }else {
                    TipsDailogUtil.showTipsDialog(mContext, "注册成功,继续绑定银行卡", new Tips2ButtonDailog.ButtonOnClickListener() {

                                @Override
                                public void onPositiveButtonClick(View view) {
                                    Intent intent = new Intent(mContext, UserinfoActivity.class);
                                    intent.putExtra("isNext", true);
                                    AppManager.getAppManager().finishAllExcludeMain();
                                    startActivity(intent);

                                }

                                @Override
                                public void onNegativeButtonClick(View view) {
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    intent.putExtra("page", "mefragment");
                                    AppManager.getAppManager().finishAllExcludeMain();
                                    startActivity(intent);
                                }
                            }, "确定",
                            "取消");
                }
                break;
            case GET_PRIVATE_TOKEN_FAIL:
                CrashReport.postCatchedException(new Exception("注册成功，获取私有token失败"));
                // The account is logged out again because no private token was obtained, and the
                // user is sent to log in by hand.
                CommonUtil.doLogout(mContext);
                TipsDailogUtil.showTipsDialog(mContext, "注册成功，请重新登录", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Routes a user who finished one-tap login to the first pending step, in a fixed order. A
     * required password reset comes first, then a null content just closes the page. After that a
     * prompt appears for the first flag equal to 0: bank binding, risk test, investor
     * qualification. For example bindingbank 1, risktest 0 and tradflag 0 shows only the risk-test
     * prompt. A missing key reads as null and counts as done.
     */
    private void afterLogin(JSONObject content) {
        // The login screen is closed first, so the pages opened below do not return to it.
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        if (UserInfoMgr.getInstance(mContext).getNeedResetpwd()) {
            Intent intent = new Intent(mContext, ResetLoginTransferPwdActivity.class);
            mContext.startActivity(intent);
            finish();
        } else {
            if (content == null) {
                finish();
            } else {
                String bindingBank = content.getString("bindingbank");
                String riskTest = content.getString("risktest");
                String tradflag = content.getString("tradflag");

                if ("0".equals(bindingBank)) {
                    TipsDailogUtil.showTipsDialog(mContext, "温馨提示", "您已成功注册，请完成实名认证并绑定银行卡！", new Tips2ButtonDailog.ButtonOnClickListener() {

                                @Override
                                public void onPositiveButtonClick(View view) {
                                    Intent intent = new Intent(mContext, UserinfoActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onNegativeButtonClick(View view) {
                                    finish();
                                }
                            }, "绑定银行卡",
                            "取消");
                } else if ("0".equals(riskTest)) {
                    TipsDailogUtil.showTipsDialog(mContext, "温馨提示", "您已成功绑卡，请完成风险测评！", new Tips2ButtonDailog.ButtonOnClickListener() {

                                @Override
                                public void onPositiveButtonClick(View view) {
                                    Intent intent = new Intent(mContext, SurveyActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onNegativeButtonClick(View view) {
                                    finish();
                                }
                            }, "去测评",
                            "取消");
                } else if ("0".equals(tradflag)) {
                    TipsDailogUtil.showTipsDialog(mContext, "温馨提示", "您已成功绑卡，请尽快完成合格个人投资者认定！", new Tips2ButtonDailog.ButtonOnClickListener() {

                                @Override
                                public void onPositiveButtonClick(View view) {
                                    Intent intent = new Intent(mContext, AuditActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onNegativeButtonClick(View view) {
                                    finish();
                                }
                            }, "去认定",
                            "取消");
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * A non-empty result from PermissionUtils.checkPermission starts auto-login at once;
     * otherwise, on Android 6.0 (M) and later, the permission is requested at runtime, and the
     * result comes back in onRequestPermissionsResult.
     */
    private void checkAutoloaginPermissions() {
        String[] permissions = PermissionUtils.checkPermission(mContext, new String[]{Manifest.permission.READ_PHONE_STATE});
        if (permissions != null && permissions.length != 0) {
            startAutoLogin();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, CHECK_PERMISSION_READ_PHONE_STATE);
            } else {
                // Before M runtime requests are unavailable, so the user is only told to allow the
                // permission in settings.
                PermissionUtils.askForPermission(mContext, "一键登录功能不可用，请为浙里投应用设置获取手机号码权限");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CHECK_PERMISSION_READ_PHONE_STATE) {
            // Only READ_PHONE_STATE was requested, so the first result alone decides; an empty
            // array is treated as a denial.
            if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                PermissionUtils.askForPermission(mContext, "一键登录功能不可用，请为浙里投应用设置获取手机号码权限");
            } else {
                startAutoLogin();
            }
        }
    }


    //是否可以进行一键注册
    @JavascriptInterface
    public boolean checkAutoLoginEnvEnable() {
        boolean iswifi = CommonUtil.isWifi();
        boolean isMobileNetwork = CommonUtil.isMobileNetwork();
        return !iswifi && isMobileNetwork;
    }

    //私有方法，开始一键注册
    private void startAutoLogin() {
        // The helper's success callback carries the login response, whose flags drive the next
        // step in afterLogin.
        autoHelper.startAutoLogin(mContext, new AutoLoginListener() {
            @Override
            public void onLoginSuccess(JSONObject content) {
                afterLogin(content);
            }
        });
    }

    //点击一键注册选项
    @JavascriptInterface
    public void autoLoginRegister() {
        // Called from the page's script thread; the permission check and any permission dialog
        // must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkAutoloaginPermissions();
            }
        });

    }

    // 注册成功
    @JavascriptInterface
    public void afterRegisterSuccess(String custid, String username, String tk,String is_liquidating) {
        // Any earlier session is cleared before the new user's name and id are saved.
        CommonUtil.doLogout(mContext);
        // Must be stored before the token task starts, because handleMessage reads it when the
        // result arrives.
        this.is_liquidating = is_liquidating;

        UserInfoMgr.getInstance(mContext).saveUserName(username);
        // The task gets the username, the page's tk and the two message codes, and delivers its
        // result to mHandler.
        UserInfoMgr.getInstance(mContext).saveCustID(custid);
        //执行获取私有token
        new PrivateTokenTask(mContext, username, tk, GET_PRIVATE_TOKEN_SUCCESS,
                GET_PRIVATE_TOKEN_FAIL).execute(mHandler);
    }

    @JavascriptInterface
    public void gotoCommonRegister(final String invitor, final String invitor2) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, RegisterActivity.class);
                // Same precedence as the page address in onCreate: invitor wins, and invitor2 is
                // passed only when invitor is null or empty.
                if (!StringUtil.isNullOrEmpty(invitor)) {
                    intent.putExtra("investor", invitor);
                } else if (!StringUtil.isNullOrEmpty(invitor2)) {
                    intent.putExtra("investor2", invitor2);
                }
                startActivity(intent);
                // This page closes so that back from the normal register screen does not return
                // here.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
