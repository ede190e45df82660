/*
 * Callback that receives the parsed JSON response when a one-click login succeeds.
 */
package com.teltefen.zhelitou.other.autologin;

import com.alibaba.fastjson.JSONObject;

/**
 * 一键登录监听
 */
public interface AutoLoginListener {

    void onLoginSuccess(JSONObject jsonObject);
}
