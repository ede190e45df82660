/*
 * A SurfaceView that opens the first camera with the chosen facing and shows its preview. Each
 * frame is forwarded with its size, format, rotation and camera index to a listener. Facing and
 * screen orientation must be set before startPreview, which reads them once to pick the camera and
 * rotation. startPreview does nothing while a camera is open, and only stopPreview releases it;
 * neither is driven by the surface callbacks, so the owner calls both.
 */
package cn.org.bjca.livecheckplugin.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 摄像头预览：打开指定朝向的摄像头，把每帧 NV21 数据交给 FramePushListener
 */
public class PreviewView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface FramePushListener {
        void onPreviewFrame(byte[] data, int width, int height, int format, int degree, int cameraId);
    }

    private Camera camera;
    private int cameraId;
    /**
     * The defaults give a front camera in portrait when no setter is called.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Rotation in degrees, fixed in startPreview and sent with every frame; it is 0 when not in
     * portrait.
     */
    private int degree;
    private FramePushListener framePushListener;

    public PreviewView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setFramePushListener(FramePushListener listener) {
        this.framePushListener = listener;
    }

    public void startPreview() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // If no camera has the requested facing, camera stays null and nothing is reported.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                cameraId = i;
                // 竖屏时预览需按摄像头安装角度旋转
                degree = screenOrientation == Configuration.ORIENTATION_PORTRAIT ? info.orientation : 0;
                try {
                    camera = Camera.open(i);
                    Camera.Parameters parameters = camera.getParameters();
                    // If the device rejects this size, setParameters throws and the catch releases
                    // the camera.
                    parameters.setPreviewSize(640, 480);
                    camera.setParameters(parameters);
                    // Front cameras are mirrored, so their display rotation is the complement. A
                    // front sensor at 270 gives (360 - 270) % 360 = 90, and the modulo keeps 0 at
                    // 0. Back cameras use degree directly.
                    camera.setDisplayOrientation(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - degree) % 360 : degree);
                    camera.setPreviewCallback(this);
                    // surfaceCreated sets the holder again once the surface exists, which covers a
                    // start made before the surface is ready.
                    camera.setPreviewDisplay(getHolder());
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    // stopPreview resets camera to null, so a later startPreview can try again.
                    stopPreview();
                }
                // Stops at the first matching camera even if opening it failed.
                return;
            }
        }
    }

    public void stopPreview() {
        if (camera != null) {
            // The frame callback is removed before stopping, so no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The field is read once into a local, so a concurrent setFramePushListener(null) cannot
        // slip in between the check and the call.
        FramePushListener listener = framePushListener;
        if (listener != null && data != null) {
            // Width and height are the preview size in effect, normally the 640 by 480 requested
            // in startPreview.
            Camera.Size size = camera.getParameters().getPreviewSize();
            listener.onPreviewFrame(data, size.width, size.height, camera.getParameters().getPreviewFormat(), degree, cameraId);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only re-attaches a camera that is already open; it never opens one.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
