package com.unionpay.uppay.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
    public static String getMobilePlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The device id, or "" where the system does not give it to this app. */
    public static String getIMEI(Context context) {
        try {
            // Without phone-state permission this can throw SecurityException, and some devices
            // return null. Both cases give "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
