// 替身：云从活体检测 SDK 的 cn.cloudwalk.CloudwalkSDK（人脸引擎，本机没有）。
// cwInit 要凭授权码（licence）加载模型：替身一律拒绝（20007 授权无效）。
// 其余是朴素的引擎：开启推帧后第一帧报 detectReady，cwStartLivess 之后的下一帧报动作通过；
// 人脸图都是一张可解码的纯色 JPEG，见过帧时 cwVerifyBestImg 返回 0。
package cn.cloudwalk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.cloudwalk.callback.FaceInfoCallback;
import cn.cloudwalk.callback.LivessCallBack;

import java.io.ByteArrayOutputStream;

public class CloudwalkSDK {
    public enum DetectType {
        LIVE_DETECT
    }

    private LivessCallBack livessCallBack;
    private boolean pushFrame;
    private boolean ready;
    private boolean livess;
    private boolean sawFrame;

    public int cwInit(Context context, String licenseKey) {
        return 20007;
    }

    /**
     * The callback is dropped, so detectFaceInfo is never called in this stub, while the SDK
     * reports face info through it.
     */
    public void cwFaceInfoCallback(FaceInfoCallback callback) {
    }

    public void cwLivessInfoCallback(LivessCallBack callback) {
        livessCallBack = callback;
    }

    public void setWorkType(DetectType type) {
    }

    public void cwResetLivenessTarget() {
        ready = false;
    }

    public void setStageflag(int flag) {
    }

    public void setPushFrame(boolean push) {
        pushFrame = push;
    }

    public void cwPushFrame(byte[] data, int width, int height, int format, int degree, int cameraId) {
        if (!pushFrame || livessCallBack == null) {
            return;
        }
        sawFrame = true;
        if (!ready) {
            ready = true;
            livessCallBack.detectReady();
        } else if (livess) {
            livess = false;
            livessCallBack.detectLivess(600, data);
        }
    }

    public void cwStartLivess(int actionType) {
        livess = true;
    }

    public void cwStopLivess() {
        livess = false;
    }

    public byte[] cwGetClipedBestFace() {
        return face();
    }

    public byte[] cwGetOriBestFace() {
        return face();
    }

    public byte[] cwGetNextFace() {
        return face();
    }

    public String cwGetBestInfo() {
        return "{}";
    }

    public String cwGetNextInfo() {
        return "{}";
    }

    public void cwClearBestFace() {
    }

    public int cwVerifyBestImg() {
        return sawFrame ? 0 : -1;
    }

    public void cwDestory() {
        pushFrame = false;
        livessCallBack = null;
    }

    private static byte[] face() {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
