// 替身：百度 OCR SDK 的 com.baidu.ocr.sdk.OnResultListener（结果回调）。
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
