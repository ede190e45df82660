// 替身：百度 OCR SDK 的 com.baidu.ocr.sdk.model.BankCardResult（银行卡识别结果）。
package com.baidu.ocr.sdk.model;

public class BankCardResult {
    private String bankCardNumber;

    public String getBankCardNumber() {
        return bankCardNumber;
    }
}
