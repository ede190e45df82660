/*
 * Maps error code strings to the user-facing messages reported for the liveness check. The HashMap
 * is package-visible, filled once at class load and remains mutable.
 */
package cn.org.bjca.livecheckplugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 返回给调用方的错误码与提示信息
 */
final class LiveCheckConsts {

    static final Map<String, String> errInfoMap = new HashMap<String, String>();

    static {
        // 失败时后接具体原因
        errInfoMap.put("0x12200000", "活体检测失败:");
        errInfoMap.put("0x11000001", "用户取消活体检测");
        errInfoMap.put("0x14100001", "未开启摄像头权限");
        errInfoMap.put("0x15100001", "活体检测参数异常");
    }

    private LiveCheckConsts() {
    }
}
