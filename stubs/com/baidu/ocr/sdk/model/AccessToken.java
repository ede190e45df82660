// 替身：百度 OCR SDK 的 com.baidu.ocr.sdk.model.AccessToken（替身从不发放 token）。
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
