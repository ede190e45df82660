// 替身：zxing-library 的扫码页 com.uuzuche.lib_zxing.activity.CaptureActivity（本机没有相机）。
// 扫到的文字取自启动它的 Intent 的 result_string，或测试用 setNextResult 交给它的文字；
// 有文字返回 result_type=1 和 result_string，没有则 result_type=2（解析失败）。
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    private static String nextResult;

    /** 仅供测试：下一次扫码“扫到”的文字。 */
    public static void setNextResult(String text) {
        nextResult = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("result_string");
        if (text == null) {
            text = nextResult;
        }
        nextResult = null;
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", text != null ? 1 : 2);
        bundle.putString("result_string", text != null ? text : "");
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        // Finishes in onCreate without showing anything, whereas the library's page stays on its
        // camera preview until it reads a code.
        finish();
    }
}
