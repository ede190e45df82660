/*
 * Answers whether the device has a camera facing a given way, and holds a listener reference that
 * release clears; the constructor keeps nothing from its context.
 */
package cn.org.bjca.livecheckplugin.util;

import android.content.Context;
import android.hardware.Camera;

import java.util.EventListener;

/**
 * 摄像头查询与检测过程监听的持有者
 */
public final class FaceMonitor {

    private EventListener listener;

    public FaceMonitor(Context context) {
    }

    /**
     * Walks every camera index and reuses one CameraInfo for each query, so facing should be a
     * Camera.CameraInfo facing constant; returns false when the device reports no cameras.
     */
    public static boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }
}
