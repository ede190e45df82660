/*
 * Receives a liveness check's best image on success, or an error message.
 */
package com.teltefen.zhelitou.third.ud;

/**
 * 活体认证结果回调
 */

public interface LivingnessCallback {
    void onLivingSuccess(String bestImg);

    void onLivingFail(String errorMessage);
}
