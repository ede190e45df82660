/*
 * Wraps the AuthBuilder face check. doLivingAuth fills in the server-made signature, time, name
 * and ID number, starts the check, and turns the JSON result into one callback call. Success needs
 * both ret_code "000000" and result_auth "T" and passes the live photo url. Any other result
 * reports a message, the code and whether result_auth was "F".
 */
package com.teltefen.zhelitou.third.ud;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.authreal.api.AuthBuilder;
import com.authreal.api.OnResultListener;

/**
 * 有盾（UD）活体认证封装
 */
public class UDhelper {

    /** 成功 */
    private static final String RET_CODE_SUCCESS = "000000";

    /**
     * 活体检测并与姓名、身份证号比对，签名参数由服务端生成
     */
    public static void doLivingAuth(Context context, String pubKey, String partnerOrderId, String signTime, String sign,
                                    String name, String idNo, final LivingAuthCallback callback) {
        AuthBuilder authBuilder = new AuthBuilder(partnerOrderId, pubKey, null, new OnResultListener() {
            @Override
            public void onResult(int op_type, String result) {
                JSONObject json = JSONObject.parseObject(result);
                // If parsing yields null, json stays null and the result is reported as a failure
                // with the default message and a null code.
                String retCode = json == null ? null : json.getString("ret_code");
                if (RET_CODE_SUCCESS.equals(retCode) && "T".equals(json.getString("result_auth"))) {
                    callback.onLivingAuthSuccess(json.getString("url_photo_living"));
                } else {
                    String retMsg = json == null ? null : json.getString("ret_msg");
                    // a comparison that ran and failed (result_auth "F") can be retried
                    callback.onLivingAuthFail(retMsg == null ? "身份认证失败" : retMsg, retCode,
                            json != null && "F".equals(json.getString("result_auth")));
                }
            }
        });
        authBuilder.setSignTime(signTime);
        authBuilder.setSign(sign);
        authBuilder.setUserName(name);
        authBuilder.setIdNo(idNo);
        authBuilder.faceAuth(context);
    }
}
