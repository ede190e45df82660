/*
 * Holds the default prompt text for the face capture screen; it is public and non-final, so it can
 * be replaced at runtime.
 */
package cn.org.bjca.livecheckplugin.config;

public final class LiveCheckDefaults {

    public static String defaultTipText = "请按图示将人脸放入取景框中";

    private LiveCheckDefaults() {
    }
}
