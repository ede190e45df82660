// 替身：百度 OCR SDK 的 com.baidu.ocr.sdk.OCR。
// 取 token 要过百度的授权（licence）检查：替身一律拒绝，识别也因没有 token 而失败，错误都在主线程交给监听器。
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    private static final int ERROR_NO_TOKEN = 110;

    /**
     * Each call gives a new instance in this stub, whereas Baidu's OCR.getInstance hands out one
     * shared instance.
     */
    public static OCR getInstance(Context context) {
        return new OCR();
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        refuse(listener, "授权校验失败，未取得 access token");
    }

    public String getLicense() {
        return null;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        refuse(listener, "access token 无效");
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        refuse(listener, "access token 无效");
    }

    private static void refuse(final OnResultListener<?> listener, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(ERROR_NO_TOKEN, msg));
            }
        });
    }
}
