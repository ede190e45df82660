// 替身：百度 OCR SDK 的 com.baidu.ocr.sdk.model.IDCardResult（身份证识别结果，只保留身份证号）。
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private Word idNumber;

    public Word getIdNumber() {
        return idNumber;
    }
}
