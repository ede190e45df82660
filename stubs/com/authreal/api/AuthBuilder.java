/*
 * Stand-in for the UD (有盾) liveness + ID comparison SDK (a camera device and a remote service that
 * can't be had here). faceAuth answers on the main thread in the SDK's JSON shape, from the order and
 * identity it is given: the order's sign must be the merchant's (MD5 with the security key this build
 * shares with the backend stand-in), and the comparison passes only for a name and an 18-digit ID
 * number whose check digit holds (result_auth "T"); otherwise it fails (result_auth "F").
 */
package com.authreal.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class AuthBuilder {
    public static final int OP_TYPE_FACE = 2;
    /** This build's merchant security key at UD (a setting shared with the backend stand-in). */
    private static final String SECURITY_KEY = "zlt-local-ud-secret";

    private final String partnerOrderId, pubKey;
    private final OnResultListener listener;
    private String signTime, sign, userName, idNo;

    public AuthBuilder(String partnerOrderId, String pubKey, String notifyUrl, OnResultListener listener) {
        this.partnerOrderId = partnerOrderId;
        this.pubKey = pubKey;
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
        } else if (!sign.equalsIgnoreCase(md5("pub_key=" + pubKey + "|partner_order_id=" + partnerOrderId + "|sign_time=" + signTime
                + "|security_key=" + SECURITY_KEY))) {
            result.put("ret_code", "900005");
            result.put("ret_msg", "订单签名校验失败");
        } else if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(idNo)) {
            result.put("ret_code", "900003");
            result.put("ret_msg", "姓名或身份证号为空");
        } else if (!checkDigitHolds(idNo)) {
            result.put("ret_code", "900004");
            result.put("ret_msg", "人脸与身份证信息比对不一致");
            result.put("result_auth", "F");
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

    /** GB 11643: 17 digits weighted 2^(17-i) mod 11, then the check character "10X98765432". */
    private static boolean checkDigitHolds(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
