package com.teltefen.zhelitou.third.ud;

/**
 * 活体认证结果回调
 */

public interface LivingAuthCallback {
    /**
     * 活体认证成功
     *
     * @param bestImg 最优图片
     */
    void onLivingAuthSuccess(String bestImg);

    /**
     * 活体认证失败
     */
    void onLivingAuthFail(String errorMessage, String errorCode, boolean canRetry);
}
