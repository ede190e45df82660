/*
 * Global static configuration for a live check. The fluent setters are instance methods but write
 * static fields and return this for chaining. A fresh LiveCheckSettings therefore starts from
 * whatever the previous check left. startPage then launches the activity class it is given.
 */
package cn.org.bjca.livecheckplugin;

import android.content.Context;
import android.content.Intent;

import cn.org.bjca.livecheckplugin.callback.ErrorReporter;
import cn.org.bjca.livecheckplugin.callback.FaceResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

public final class LiveCheckSettings {
    /**
     * setActions replaces this list's contents rather than the list object, so any holder of this
     * reference sees the new actions.
     */
    public static ArrayList<Integer> actionList = new ArrayList<Integer>();
    public static byte[] imageData;
    public static byte[] imageDataBack;
    public static byte[] imageDataExtra;
    public static String appId;
    public static String appKey;
    public static HashMap<Integer, byte[]> imageCache;
    public static boolean finished;
    public static int detectMode;
    public static FaceResultCallback resultCallback;
    public static ErrorReporter initCallback;
    public static boolean cameraEnabled = true;
    /**
     * Changed only by LiveCheckManager.setTimeout and LiveCheckApi with positive values; it is not
     * reset per check.
     */
    public static int timeout = 8;
    public static int retryCount = 1;
    public static boolean voiceEnabled;
    public static String tipText = "";
    public static String bestInfo;
    public static String nextInfo;
    public static boolean keepLivenessData;
    // 1: LiveActivity hands the result to resultCallback as soon as the actions pass
    public static int callbackMode = 1;
    public static boolean directCallback;

    private static int codeSuccess = 5;
    private static int codeFail = 6;
    private static int codeCancel = 7;
    private static int codeNoPermission = 8;
    private static int codeParamError = 9;
    private static int codeInitError = 10;


    private static Class activityClass;

    /**
     * Clears and then copies the actions, stores mode as detectMode, and sets finished back to
     * false for the new check.
     */
    public LiveCheckSettings setActions(ArrayList<Integer> actions, int mode,  boolean cacheEnabled){
        actionList.clear();

        LiveCheckSettings.actionList.addAll(actions);
        LiveCheckSettings.detectMode = mode;
        finished = false;
        return this;
    }


    public LiveCheckSettings setTipText(String tipText) {
        // Writes the static field through this, so the value is shared by every instance.
        this.tipText = tipText;
        return this;
    }

    public LiveCheckSettings setResultCallback(FaceResultCallback resultCallback){
        this.resultCallback = resultCallback;
        return this;
    }

    public LiveCheckSettings setInitCallback(ErrorReporter errorReporter) {
        this.initCallback = errorReporter;
        return this;
    }

    public LiveCheckSettings setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = true;
        return this;
    }

    public LiveCheckSettings setCameraEnabled(boolean cameraEnabled) {
        LiveCheckSettings.cameraEnabled = true;
        return this;
    }

    private LiveCheckSettings setTimeout(int timeout) {
        LiveCheckSettings.timeout = timeout;
        return this;
    }

    /**
     * Starts clazz as an activity from ctx with a plain Intent; no settings are passed as extras.
     */
    public static void startPage(Context ctx, Class clazz) {
        Intent intent = new Intent(ctx, clazz);
        ctx.startActivity(intent);
    }
}
