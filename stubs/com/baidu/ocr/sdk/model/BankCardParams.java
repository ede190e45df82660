// 替身：百度 OCR SDK 的 com.baidu.ocr.sdk.model.BankCardParams（银行卡识别参数）。
package com.baidu.ocr.sdk.model;

import java.io.File;

public class BankCardParams {
    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
