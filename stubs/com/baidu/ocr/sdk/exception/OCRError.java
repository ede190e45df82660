// 替身：百度 OCR SDK 的 com.baidu.ocr.sdk.exception.OCRError（带错误码的异常）。
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
