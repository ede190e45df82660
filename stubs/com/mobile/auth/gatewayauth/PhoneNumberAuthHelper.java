// 替身：阿里云号码认证（一键登录）SDK 的 com.mobile.auth.gatewayauth.PhoneNumberAuthHelper。
// 没有授权页：按本机网络状态报告环境，取号时交给 TokenResultListener 一个一次性 token（本机号码-随机串，
// 后台替身从中读出号码，如同真后台向运营商换取号码）；
// 与真 SDK 一样在后台线程回调，JSON 形如 {"code":"600000","token":...} / {"code":...,"msg":...}。
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class PhoneNumberAuthHelper {
    private final Context context;
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    /**
     * The key is ignored, so any value works here; the SDK needs a valid one.
     */
    public void setAuthSDKInfo(String info) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    /**
     * Only the network state decides; type is unused and no SIM or carrier check is made.
     */
    public void checkEnvAvailable(int type) {
        if (networkUp()) {
            report(true, "600024", "终端支持认证", null);
        } else {
            report(false, "600008", "移动网络未开启", null);
        }
    }

    /**
     * The timeout is unused and no login page opens, so success comes straight back as a token.
     */
    public void getLoginToken(Context context, int timeout) {
        String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        if (networkUp() && (number == null || number.isEmpty())) {
            report(false, "600011", "获取本机号码失败", null);
        } else if (networkUp()) {
            report(true, "600000", "获取token成功", number + "-" + UUID.randomUUID().toString().replace("-", ""));
        } else {
            report(false, "600008", "移动网络未开启", null);
        }
    }

    public void quitLoginPage() {
    }

    private boolean networkUp() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void report(final boolean ok, String code, String msg, String token) {
        final JSONObject ret = new JSONObject();
        ret.put("code", code);
        ret.put("msg", msg);
        if (token != null) {
            ret.put("token", token);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onTokenSuccess(ret.toJSONString());
                } else {
                    listener.onTokenFailed(ret.toJSONString());
                }
            }
        }).start();
    }
}
