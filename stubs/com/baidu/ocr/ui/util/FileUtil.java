// 替身：百度 OCR UI 模块的 com.baidu.ocr.ui.util.FileUtil（拍照结果的固定保存位置）。
package com.baidu.ocr.ui.util;

import android.content.Context;

import java.io.File;

public class FileUtil {
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
