// 替身：百度 OCR SDK 的 com.baidu.ocr.sdk.model.Word（识别出的一段文字）。
package com.baidu.ocr.sdk.model;

public class Word {
    private String words;

    public String getWords() {
        return words;
    }
}
