// 替身：支付宝 SDK 的 com.alipay.sdk.app.PayTask（计费替身）。
// payV2 总是答“未支付”（resultStatus 6001，用户取消）；只有测试自己调用 setResultStatusForTest 才能改成别的状态。
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** 仅供测试调用。 */
    public static void setResultStatusForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * showPayLoading is ignored here; Alipay's payV2 opens its own pay page.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        String status = testResultStatus;
        result.put("resultStatus", status != null ? status : "6001");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
