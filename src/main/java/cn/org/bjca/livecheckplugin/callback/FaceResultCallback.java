/*
 * Receives the outcome of a liveness check: two face images with info strings, an integer error
 * code, or cancellation.
 */
package cn.org.bjca.livecheckplugin.callback;

/**
 * 活体检测结果回调
 */
public interface FaceResultCallback {

    void onSuccess(byte[] bestFace, String bestInfo, byte[] nextFace, String nextInfo);

    void onError(int errCode);

    void onCancel();
}
