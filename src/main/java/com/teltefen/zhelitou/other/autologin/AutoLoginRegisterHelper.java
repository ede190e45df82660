/*
 * Runs a phone-number one-click login or registration. It configures a PhoneNumberAuthHelper with
 * a token listener and auth-page styling, requests a login token, sends a valid token to the
 * server, and stores the account data that comes back. Control flows from startAutoLogin to the
 * SDK token callback, then to a NetRequestMgr request, then to mHandler. For a login, mHandler
 * saves profile fields and calls the AutoLoginListener; for a registration, it opens MainActivity
 * and finishes the Activity. One static instance holds the current Context, loading dialog and
 * listener, and mContext must be an Activity because the callbacks cast it.
 */
package com.teltefen.zhelitou.other.autologin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.task.LoginTask;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MainActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;

public class AutoLoginRegisterHelper {

    /**
     * Message codes handed to NetRequestMgr and matched in mHandler to tell a successful server
     * reply from a failed one.
     */
    private static final int AUTO_LOGIN_REGISTER_SUCCESS = 0x3e8;  // 一键登录/注册成功
    private static final int AUTO_LOGIN_REGISTER_FAIL = 0x3e9;     // 一键登录/注册失败
    private PhoneNumberAuthHelper phoneNumberAuthHelper;

    private LoadingDialog loadingDialog = null;  // 加载转圈对话框
    private TokenResultListener tokenResultListener;
    /**
     * Built on the first getInstance call and set back to null by onDestory.
     */
    private static AutoLoginRegisterHelper instance;
    /**
     * Set by each startAutoLogin call and read only in the login branch of mHandler.
     */
    private AutoLoginListener autoLoginListener;

    /**
     * Replaced on every startAutoLogin call, so callbacks, dialogs and navigation act on the
     * Context of the latest start. It is cast to Activity in both token callbacks and in the
     * registration branch.
     */
    private Context mContext;

    private AutoLoginRegisterHelper(Context context) {
        init(context);
    }

    /**
     * The context argument is used only when no instance exists. Later calls return the existing
     * object with the Context it already holds, until onDestory resets it.
     */
    public static AutoLoginRegisterHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AutoLoginRegisterHelper(context);
        }
        return instance;
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        mContext = context;
        // Both callbacks switch to the UI thread of mContext before touching the dialog, toasts or
        // auth page, which requires mContext to be an Activity.
        tokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        JSONObject jsonObject = toJson(ret);
                        if (jsonObject != null) {
                            String code = jsonObject.getString("code");
                            // Only code 600000 leads to the server request. Any other code, or a
                            // result that is empty or not JSON, ends here with the dialog merely
                            // hidden.
                            if ("600000".equals(code)) {
                                String token = jsonObject.getString("token");
                                // The server reply reaches mHandler under one of the two codes
                                // declared above.
                                NetRequestMgr.requestAutoLoginRegister(mContext, mHandler, token, AUTO_LOGIN_REGISTER_SUCCESS, AUTO_LOGIN_REGISTER_FAIL);
                            }
                        }
                    }
                });

            }

            @Override
            public void onTokenFailed(final String ret) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        JSONObject jsonObject = toJson(ret);
                        if (jsonObject != null) {
                            String code = jsonObject.getString("code");
                            if ("-72931".equals(code)
                                    || "-72932".equals(code)
                                    || "-72934".equals(code)) {
                                // 这些返回码不提示，也不关闭授权页
                                return;
                            } else {
                                Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        }
                        // Reached for any code other than the three above, after its msg toast,
                        // and also when ret is empty or not JSON; in every such case the auth page
                        // closes.
                        phoneNumberAuthHelper.quitLoginPage();
                    }
                });
            }
        };
        // The listener is created first because it is passed to the SDK instance here.
        phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(mContext, tokenResultListener);
        phoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        phoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavTextSize(17)
                .setNavText("一键登录/注册")
                .setNavReturnImgPath("goback")
                .setNavTextColor(Color.parseColor("#000000"))
                .setLogoImgPath("icon")
                .setSloganTextSize(14)
                .setNumberSize(18)
                .setLogBtnText("一键登录/注册")
                .setSwitchAccTextSize(14)
                .setLogBtnBackgroundPath("selector_button_login")
                .setCheckedImgPath("username_check")
                .setUncheckedImgPath("username_uncheck")
                .create());

    }

    /**
     * Returns null for a null or empty string and also when fastjson throws while parsing, so
     * callers need only a null check.
     */
    private JSONObject toJson(String jsonStr) {
        if (StringUtil.isNullOrEmpty(jsonStr)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(jsonStr);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * 开始一键登录
     */
    public void startAutoLogin(Context context, AutoLoginListener autoLoginListener) {

        // Overrides the Context kept from construction, so the later callbacks act on the caller's
        // Activity.
        mContext = context;
        // A new dialog is bound to this context on every start; showLoadingDialog and
        // hideLoadingDialog work on this one.
        loadingDialog = new LoadingDialog(mContext, R.style.cc222_library_loading_dialog);

        phoneNumberAuthHelper.checkEnvAvailable(2);
        // Stored before the token request starts, so the login branch of mHandler can reach it.
        this.autoLoginListener = autoLoginListener;
        showLoadingDialog("请稍后");
        // The outcome arrives in tokenResultListener, which hides the dialog shown just above.
        phoneNumberAuthHelper.getLoginToken(context, 5000);
    }

    /**
     * 页面销毁
     */
    public void onDestory() {
        // Resetting instance makes the next getInstance build a new helper with a fresh Context
        // and SDK setup.
        phoneNumberAuthHelper.quitLoginPage();
        instance = null;
    }

    /**
     * Created by a field initializer with the no-argument Handler constructor, so it is bound to
     * the Looper of the thread that constructs the helper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            msg.getData();

            switch (msg.what) {
                case AUTO_LOGIN_REGISTER_SUCCESS: // 登录/注册成功
                    // 关闭授权页面
                    phoneNumberAuthHelper.quitLoginPage();

                    // 解析响应数据
                    JSONObject jsonObject = JsonUtils.getItemFromHandleMessage(msg);
                    // A null reply body saves nothing and only shows a failure tip.
                    if (jsonObject != null) {
                        String type = jsonObject.getString("type");  // login：登录 register：注册
                        // doLogout runs before any new value is written, so the token, custID and
                        // profile fields saved below are written after it.
                        CommonUtil.doLogout(mContext);
                        String token = jsonObject.getString("token"); // 登录身份识别
                        UserInfoMgr userInfoMgr = UserInfoMgr.getInstance(mContext);
                        userInfoMgr.saveToken(token);
                        userInfoMgr.saveCustID(jsonObject.getString(LoginTask.USER_INFO_CUSTID));
                        // The crash-report user ID and the push alias use the custID just saved,
                        // read back from UserInfoMgr.
                        CrashReport.setUserId(userInfoMgr.getCustID());
                        new UmengTagManager(mContext).addAlias(userInfoMgr.getCustID(), "zhelitou_custid");
                        new UmengTagManager(mContext).addAllTag();
                        // Only a "login" type saves the full profile and calls the listener. Any
                        // other type, including a missing one, takes the registration branch.
                        if ("login".equals(type)) {
                            userInfoMgr.saveCustNo(jsonObject.getString(LoginTask.USER_INFO_CUSTOMERNO));
                            userInfoMgr.saveUserName(jsonObject.getString(LoginTask.USER_INFO_NAME));
                            userInfoMgr.saveHeadIcon(jsonObject.getString(LoginTask.USER_HEAD_ICON));
                            userInfoMgr.saveUserType(jsonObject.getString(LoginTask.USER_TYPE));
                            String resetPassword = jsonObject.getString("needResetpwd");
                            // 1 or 2  需要重置密码
                            userInfoMgr.saveNeedResetpwd("1".equals(resetPassword) || "2".equals(resetPassword));
                            // The raw value is kept as well. For example, "2" saves true plus "2",
                            // while "0" or null saves false.
                            userInfoMgr.saveNeedResetpwdValue(resetPassword);
                            autoLoginListener.onLoginSuccess(jsonObject);
                        } else {    // 注册
                            userInfoMgr.saveUserName(jsonObject.getString(LoginTask.USER_INFO_NAME)); // 昵称

                            // Registration never calls the listener. It opens MainActivity on the
                            // recommend page and finishes the current Activity.
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("page", "recommend");  // 回到发现主页
                            mContext.startActivity(intent);
                            ((Activity) mContext).finish();
                        }
                    } else {
                        TipsDailogUtil.showTipsDialog(mContext, "一键登录/注册失败", null);
                    }
                    break;
                case AUTO_LOGIN_REGISTER_FAIL:  // 登录 / 注册失败
                    // The auth page closes on failure just as on success, then the failure text
                    // carried by msg is shown.
                    phoneNumberAuthHelper.quitLoginPage();
                    TipsDailogUtil.showRequestFailMsg(mContext, msg, "一键登录/注册失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示进度对话框
     *
     * @param message 提示文字
     */
    private void showLoadingDialog(String message) {
        // Shows the dialog only when one exists and is not already visible; the text is set after
        // show.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setMsg(message);
        }
    }

    /**
     * 隐藏进度对话框
     */
    private void hideLoadingDialog() {
        // Does nothing when no dialog was created yet; any exception thrown by dismiss is ignored.
        if (mContext != null && loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
