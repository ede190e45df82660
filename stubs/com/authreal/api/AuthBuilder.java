/*
 * Stand-in for the UD (有盾) liveness + ID comparison SDK (a camera device and a remote service that
 * can't be had here). faceAuth answers on the main thread in the SDK's JSON shape: a pass when the
 * order and the name and ID number to compare are given, else a failure naming what is missing.
 */
package com.authreal.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class AuthBuilder {
    public static final int OP_TYPE_FACE = 2;

    private final String partnerOrderId;
    private final OnResultListener listener;
    private String signTime, sign, userName, idNo;

    public AuthBuilder(String partnerOrderId, String pubKey, String notifyUrl, OnResultListener listener) {
        this.partnerOrderId = partnerOrderId;
        this.listener = listener;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void faceAuth(Context context) {
        final JSONObject result = new JSONObject();
        result.put("partner_order_id", partnerOrderId);
        if (TextUtils.isEmpty(partnerOrderId) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(signTime)) {
            result.put("ret_code", "900002");
            result.put("ret_msg", "订单签名参数缺失");
        } else if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(idNo)) {
            result.put("ret_code", "900003");
            result.put("ret_msg", "姓名或身份证号为空");
        } else {
            result.put("ret_code", "000000");
            result.put("ret_msg", "认证通过");
            result.put("result_auth", "T");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(OP_TYPE_FACE, result.toJSONString());
            }
        });
    }
}
