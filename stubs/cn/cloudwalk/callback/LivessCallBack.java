// 替身：云从活体检测 SDK 的 cn.cloudwalk.callback.LivessCallBack（活体检测回调）。
package cn.cloudwalk.callback;

public interface LivessCallBack {
    void detectReady();

    void detectFinished();

    void detectLivess(int code, byte[] data);

    void onActionNotStandard(int code);
}
