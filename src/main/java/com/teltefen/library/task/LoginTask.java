/*
 * Runs a login request off the UI thread and reports the outcome through the Handler passed to
 * execute. onPreExecute shows the optional "正在登录" dialog and onPostExecute dismisses it.
 * doInBackground sends either phone-code or name/password parameters to the login API. On a "1"
 * flag it asks for an access token using the returned name plus either the server's randomCode or
 * the encrypted password. It then stores the customer ids, name, token, remember choice and
 * reset-password state in UserInfoMgr and fills one Message with successCode or failCode.
 * doInBackground returns null on every path, so the Handler is the only result channel.
 */
package com.teltefen.library.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.fennovik.kingdom.CommonOperation.CommonMethod;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.teltefen.library.util.Des;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.StringUtil;
import com.jalvavio.util.TokenUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginTask extends AsyncTask<Handler, Integer, String> {

    private Context context;
    private String loginType;
    private String userStr;
    private String passwdStr;
    private String mobiletelno;
    private String phonecode;
    private boolean isRemberUsername;
    private boolean isRemberPhone;
    private int successCode;
    private int failCode;
    private String appno;
    private final int LOGINING_CODE = -1;
    /**
     * Stays null unless the constructor was told to show progress, which is why both UI callbacks
     * check for null first.
     */
    private LoadingDialog loginDialog = null;

    public static String USER_INFO_KEY = "USER_INFO";
    public static String USER_INFO_TOKEN = "token";
    public static String USER_INFO_NAME = "name";
    public static String USER_INFO_CUSTID = "custid";
    public static String USER_INFO_CUSTOMERNO = "customerno";
    public static String USER_HEAD_ICON = "headicon";
    // 用户登录类型
    public static String USER_TYPE = "userType";

    /**
     * successCode and failCode are copied into Message.what, so the receiving Handler tells the
     * outcomes apart only by these two values.
     */
    public LoginTask(Context context, String loginType, String userStr, String passwdStr, boolean isRemberUsername,
                     String mobiletelno, String phonecode, String appno, boolean isRemberPhone, int successCode, int failCode, boolean isShowProgressDialog) {
        this.loginType = loginType;
        this.userStr = userStr;
        this.passwdStr = passwdStr;
        this.isRemberUsername = isRemberUsername;
        this.mobiletelno = mobiletelno;
        this.phonecode = phonecode;
        this.appno = appno;
        this.isRemberPhone = isRemberPhone;
        this.successCode = successCode;
        this.failCode = failCode;
        this.context = context;
        if (isShowProgressDialog) {
            loginDialog = new LoadingDialog(context, R.style.cc222_library_loading_dialog);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Any exception from dismiss is caught here, logged with the context's class name and
        // reported to Bugly instead of being rethrown.
        if (loginDialog != null && loginDialog.isShowing()) {
            try {
                loginDialog.dismiss();
            } catch (Exception e) {
                CommonMethod.commonOutput("mContext=" + (context == null ? "" : context.getClass().toString()));
                CrashReport.postCatchedException(new Exception("loginDialog.dismiss()异常"));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (loginDialog != null && !loginDialog.isShowing()) {
            loginDialog.show();
            loginDialog.setMsg("正在登录");
        }

    }

    @Override
    protected String doInBackground(Handler... params) {
        // Without a Handler there is nowhere to deliver a result, so the request is not made at
        // all.
        if (null == params || params.length == 0)
            return null;
        // One message is obtained up front so the success, failure and exception branches all fill
        // the same object before the single send at the end.
        Message msg = params[0].obtainMessage();
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("loginType", loginType);
            // The "phonecode" type sends phone number, verification code and appno; every other
            // loginType value falls to the name and DES-encrypted password branch.
            if ("phonecode".equals(loginType)) {
                param.put("mobiletelno", mobiletelno);
                param.put("vcode", phonecode);
                param.put("appno", appno);
            } else {
                param.put("name", userStr);
                param.put("password", Des.strEnc(passwdStr));
            }

            JSONObject jsonObje = SdkUtil.requestApi(param, "kifp.get_cust_login,v1.0", null);
            //成功
            if ("1".equals(JsonUtils.getFlagFormResult(jsonObje))) {
                JSONArray items = JsonUtils.getItemsFormResult(jsonObje);
                JSONObject item = JsonUtils.getItemFormResult(jsonObje);
                String tokenStr;
                // 获取token
                if ("phonecode".equals(loginType)) {
                    // On the phone path no password is known locally, so the randomCode returned
                    // in the login item is used as the password for the token request.
                    String currentParams = "username=" + item.getString(USER_INFO_NAME) + ",password=" + item.getString("randomCode");
                    tokenStr = CommonAction.getInstance().getAccessTokenByUserForJava(currentParams).toString();
                } else {
                    String currentParams = "username=" + item.getString(USER_INFO_NAME) + ",password=" + Des.strEnc(passwdStr);
                    tokenStr = CommonAction.getInstance().getAccessTokenByUserForJava(currentParams).toString();
                }
                // Even after a successful login flag, a null token or an empty access token is
                // treated as a login failure and nothing is saved to UserInfoMgr.
                KOAuthToken token = TokenUtil.getKOAuthTokenFromStr(tokenStr);
                // 获取token失败或token为空
                if (null == token || StringUtil.isNullOrEmpty(token.getAccessToken())) {
                    CommonMethod.commonOutput("私有token=" + token);
                    CrashReport.postCatchedException(new Exception("登录成功，获取私有token失败"));
                    msg.what = failCode;
                    msg.obj = "登录失败，获取鉴权信息错误";

                    if (context != null && !((Activity)context).isFinishing()) {
                        params[0].sendMessage(msg);
                    }
                    return null;
                }

                // User data is persisted only after a usable token was obtained, so a failed token
                // step leaves earlier stored values untouched.
                UserInfoMgr userMgr = UserInfoMgr.getInstance(context);
                userMgr.saveCustID(item.getString(USER_INFO_CUSTID));
                userMgr.saveCustNo(item.getString(USER_INFO_CUSTOMERNO));
                userMgr.saveUserName(item.getString(USER_INFO_NAME));
                // 暂存token
                userMgr.saveToken(tokenStr);

                // Only the identifier matching the login type is remembered: the phone number for
                // phone-code logins, the server-returned name otherwise.
                if ("phonecode".equals(loginType)) {
                    userMgr.saveRemberPhoneNum(mobiletelno, isRemberPhone);
                } else {
                    userMgr.saveRemberUserName(item.getString(USER_INFO_NAME), isRemberUsername);
                }
                //是否需要重置密码
                String needResetpwd = item.getString("needResetpwd");
                //1或2表示需要重置密码
                boolean isResetPwd = "1".equals(needResetpwd) || "2".equals(needResetpwd);
                // Example: needResetpwd "2" saves true, "0" or null saves false, and the raw
                // string is stored alongside for callers that need the exact code.
                userMgr.saveNeedResetpwd(isResetPwd);
                userMgr.saveNeedResetpwdValue(needResetpwd);

                Bundle data = new Bundle();
                // The server message goes in obj and the items array, when present, goes into the
                // Bundle under "items".
                msg.obj = jsonObje.getJSONObject("kdjson").get("msg");
                if (items != null) {
                    data.putSerializable("items", items);
                }
                msg.setData(data);
                msg.what = successCode;
            } else {
                // 失败
                msg.what = failCode;
                // On a non-"1" flag, arg1 carries the server's errorType parsed as a number and
                // obj carries its message text.
                msg.arg1 = NumberUtil.parseInt(jsonObje.getJSONObject("kdjson").getString("errorType"));
                msg.obj = jsonObje.getJSONObject("kdjson").getString("msg");
            }
        } catch (Exception e) {
            // Any exception, including a missing kdjson, only sets failCode; obj and arg1 hold
            // whatever was assigned before the throw.
            msg.what = failCode;
        }
        // Non-Activity contexts always receive the message, an Activity only while not finishing,
        // and a null context receives nothing.
        boolean isPost = context != null && context instanceof Activity ? true : false;
        if (context != null && (!isPost || !((Activity)context).isFinishing())) {
            // 界面未关闭时才发送结果
            params[0].sendMessage(msg);
        }
        return null;
    }

}
