/*
 * Receives a full authentication's identity fields on success, or a message.
 */
package com.teltefen.zhelitou.third.ud;

/**
 * 全向认证结果回调
 */

public interface FullAuthCallback {
    void onFullAuthSuccess(String name, String idNo, String registPlace, String birthDay, String sex);

    void onFullAuthFail(String errorMessage);
}
