// 替身：云从活体检测 SDK 的 cn.cloudwalk.callback.FaceInfoCallback（人脸信息回调）。
package cn.cloudwalk.callback;

import cn.cloudwalk.jni.FaceInfo;

public interface FaceInfoCallback {
    void detectFaceInfo(FaceInfo[] faceInfos, int size);

    void detectInfo(int code);
}
