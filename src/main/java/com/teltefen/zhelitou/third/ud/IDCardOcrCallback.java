/*
 * Receives ID card OCR name, number, address and term data, or an error.
 */
package com.teltefen.zhelitou.third.ud;

/**
 * 身份证OCR回调接口
 */

public interface IDCardOcrCallback {
    void onOcrSuccess(String name, String idCardNo, String idCardAddress, String termData);

    void onOcrFail(String errorMessage);
}
