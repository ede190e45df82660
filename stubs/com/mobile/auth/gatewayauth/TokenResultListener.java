// 替身：阿里云号码认证 SDK 的 com.mobile.auth.gatewayauth.TokenResultListener（结果以 JSON 字符串回调）。
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
