/*
 * Starts a live check with one of two result styles. startLiveCheckInvoke reports through
 * MessageResultHandler; startLiveCheckFrameWorkInvoke reports through JsonResultHandler after
 * applying a positive timeout.
 */
package cn.org.bjca.livecheckplugin;

import android.content.Context;
import android.os.Handler;

public class LiveCheckApi {

    private void startLiveCheckInvoke(Context context, int checkType, Handler mHandler){
        // 调用启动
        LiveCheckManager.getInstance().startLiveCheck(context, checkType, new MessageResultHandler(this, mHandler));
    }

    private void startLiveCheckFrameWorkInvoke(Context context, int checkType,int timeout,Handler mHandler){
        // 启动前先设置超时时间
        LiveCheckManager liveCheckManager = LiveCheckManager.getInstance();
        // A zero or negative timeout keeps the current static value, which persists for later
        // checks.
        if (timeout > 0) {
            LiveCheckSettings.timeout = timeout;
        }
        liveCheckManager.startLiveCheck(context, checkType, new JsonResultHandler(this, mHandler));
    }
}
