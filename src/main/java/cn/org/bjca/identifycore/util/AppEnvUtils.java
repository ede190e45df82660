/*
 * Stateless static helpers for NFC availability, app label and version, and Base64 image decoding,
 * each working from the caller's Context or input.
 */
package cn.org.bjca.identifycore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.util.Base64;

public final class AppEnvUtils {

    public static boolean isNfcSupported(Context context) {
        // getDefaultAdapter returns null on devices without NFC hardware, which is how "supported"
        // is decided here.
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    public static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        // Checks for the adapter first, so a device without NFC reports false instead of throwing.
        return adapter != null && adapter.isEnabled();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields an empty string rather than null.
            return "";
        }
    }

    /**
     * Base64（NO_WRAP）编码的图片解码为 Bitmap
     */
    public static Bitmap decodeBitmap(String base64) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null for bytes that are not a decodable image. Neither case is caught here.
        byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private AppEnvUtils() {
    }
}
