// 替身：友盟推送 SDK 的 com.umeng.message.UTrack（只保留别名回调接口）。
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
