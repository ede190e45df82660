/*
 * Base background task that calls one named API with the stored user token and reports the result
 * to a Handler. doInBackground loads the token from UserInfoMgr and sends a logged-in customer to
 * re-login when the token cannot be used. It delegates the call to requestData and the parsing to
 * processData, both overridable by subclasses. The filled message is then routed one of three
 * ways: to maintenance handling, to re-login on known token-error texts, or to the Handler. The
 * loading dialog exists only when both loadingTip and context are non-null.
 */
package com.teltefen.library.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonMethod;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.other.MaintainingProcessor;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.StringUtil;
import com.jalvavio.util.TokenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 通用接口请求任务，携带用户token调用接口
 *
 */
public class RequestTask extends AsyncTask<Handler, Integer, String> {

    protected LoadingDialog loadingDialog = null;
    protected Context context;
    protected Map<String, String> requestParam;
    protected int success;
    protected int fail;
    protected String loadingTip;
    protected String apiName;

    public RequestTask(Context context, Map requestParam, String apiName, String loadingTip, int success, int fail) {
        this.context = context;
        this.loadingTip = loadingTip;
        this.apiName = apiName;
        // A null parameter map is replaced by an empty one, so subclasses such as
        // TransferRAndLTask can pass null and requestApi still gets a map.
        this.requestParam = requestParam == null ? new HashMap<String, String>() : requestParam;
        this.success = success;
        this.fail = fail;
        if (loadingTip != null && context != null) {
            loadingDialog = new LoadingDialog(context, R.style.cc222_library_loading_dialog);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // With no context the dialog cannot exist, so the callback returns early.
        if (null == context)
            return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
                // The reference is dropped after a successful dismiss; if dismiss throws, the
                // dialog stays referenced and the error is reported to Bugly.
                loadingDialog = null;
            } catch (Exception e) {
                CommonMethod.commonOutput("mContext=" + (context == null ? "" : context.getClass().toString()));
                CrashReport.postCatchedException(new Exception("loginDialog.dismiss()异常"));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setMsg(loadingTip);
        }
    }

    @Override
    protected String doInBackground(Handler... params) {
        if (null == params || params.length == 0) {
            return null;
        }
        Message msg = params[0].obtainMessage();
        try {
            //获取用户信息，查询token
            String tokenStr = UserInfoMgr.getInstance(context).getToken();
            KOAuthToken token = null;
            // A stored token string of "-1" is not parsed, leaving token null for the customer-id
            // check below.
            if (!"-1".equals(tokenStr)) {
                //获取token
                token = TokenUtil.getKOAuthTokenFromStr(tokenStr);
                //accessToken为空
                if (null != token && StringUtil.isNullOrEmpty(token.getAccessToken())) {
                    //token失效
                    processTokenInvalid();
                    return null;
                }
            }
            //已经有CustID
            String cutsId = UserInfoMgr.getInstance(context).getCustID();
            // A stored customer id with no parsed token forces re-login; when the id is "-1" the
            // call proceeds with a null token.
            if (!"-1".equals(cutsId) && token == null) {
                //token失效
                processTokenInvalid();
                return null;
            }
            //处理数据
            JSONObject json = requestData(msg, token, params);
            processData(msg, json);
        } catch (Exception e) {
            // Exceptions from token parsing, the request or parsing all collapse into the fail
            // code.
            msg.what = fail;
        }
        //根据返回结果判断维护模式
        MaintainingProcessor processor = new MaintainingProcessor(context);
        String result = (String) msg.obj;
        // The status-check API itself is exempt from maintenance handling. Token errors are
        // matched on exact text for two messages and on lowercase substrings for two others. When
        // such an error arrives and the customer id is "-1", this branch neither re-logs in nor
        // sends the message.
        if (processor.isMaintaining(msg) && !"kifp.check_api_status,v1.0".equals(apiName)) {
            //获取到维护模式，处理
            processor.doProcessSingle(msg);
        } else if (result != null && (
                "token 已失效".equalsIgnoreCase(result) ||
                        "this token不合法！".equalsIgnoreCase(result) ||
                        result.toLowerCase().contains("cannot find access token") ||
                        result.toLowerCase().contains("the token and user is not binding")
        )) {
            //鉴权token过期，去重新登录
            if (!"-1".equals(UserInfoMgr.getInstance(context).getCustID())) {
                //token失效
                processTokenInvalid();
                return null;
            }
        } else {
            // Non-Activity contexts always receive the message, an Activity only while not
            // finishing, and a null context receives nothing.
            boolean isPost = context != null && context instanceof Activity ? true : false;
            if (context != null && (!isPost || !((Activity) context).isFinishing())) {
                // 界面未关闭时才发送结果
                params[0].sendMessage(msg);
            }
        }
        return null;
    }

    /**
     * Logs the user out and opens LoginActivity, telling it to return to MainActivity on its
     * "recommend" page afterwards.
     */
    private void processTokenInvalid(){
        // 模拟退出应用
        CommonUtil.doLogout(context);
        // 跳转登录
        Intent intent = new Intent(context, LoginActivity.class);
        // REORDER_TO_FRONT brings an existing LoginActivity instance forward instead of stacking
        // another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putString("page", "recommend");
        intent.putExtra("return_activity_class",
                "com.teltefen.zhelitou.reader.MainActivity");
        intent.putExtra("return_activity_extra", bundle);
        intent.putExtra("from_activity_class",
                "com.teltefen.zhelitou.reader.MainActivity");
        intent.putExtra("from_activity_extra", bundle);
        context.startActivity(intent);
    }

    /**
     * Default hook: one call to SdkUtil.requestApi with the stored map, api name and token;
     * subclasses override it to change how data is fetched.
     */
    protected JSONObject requestData(Message msg, KOAuthToken token, Handler... params) {
        return SdkUtil.requestApi(requestParam, apiName, token);
    }

    protected void processData(Message msg, JSONObject json) {
        // A null response or one without kdjson sets fail and leaves obj unset, so receivers must
        // not assume a message text.
        if (null == json || null == json.getJSONObject("kdjson")) {
            msg.what = fail;
            return;
        }
        String flag = json.getJSONObject("kdjson").getString("flag");
        Object items = json.getJSONObject("kdjson").get("items");
        Bundle data = new Bundle();
        // Items are bundled only when they are a JSONArray, and this happens for both success and
        // failure responses.
        if (items != null && items instanceof JSONArray) {
            data.putSerializable("items", (JSONArray) items);
        }
        // A missing flag throws a NullPointerException here, which the catch in doInBackground
        // turns into the fail code.
        if (flag.equals("1")) {
            // 成功
            msg.obj = json.getJSONObject("kdjson").get("msg");
            msg.what = success;
        } else {
            // 失败
            msg.what = fail;
            msg.obj = json.getJSONObject("kdjson").getString("msg");
        }
        msg.setData(data);
    }

}
