// 替身：百度 OCR UI 模块的 com.baidu.ocr.ui.camera.CameraNativeHelper。
// 本地质量控制模型要凭 OCR 授权（licence）加载：替身一律拒绝，以错误码 11 回调。
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {
    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
        callback.onError(11, new IllegalStateException("授权校验失败"));
    }

    /**
     * This is empty here; the library frees its native model.
     */
    public static void release() {
    }
}
