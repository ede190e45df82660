/*
 * Static helpers shared by the payment screens. They reach the payment's AppModel through the
 * PayActivity context, format fen amounts and timestamps for display, URL-encode values and build
 * the outline paint.
 */
package com.unionpay.uppay.util;

import android.content.Context;
import android.graphics.Paint;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.engine.PayEngine;
import com.unionpay.uppay.model.AppModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppHelper {
    /** The payment's model, kept by the PayActivity that the context is. */
    public static AppModel getModel(Context context) {
        // The context must be the PayActivity itself; any other context makes this cast throw
        // ClassCastException.
        return ((PayActivity) context).getModel();
    }

    public static AppModel getAppModel(Context context) {
        return getModel(context);
    }

    public static AppModel getSession(Context context) {
        return getModel(context);
    }

    public static Context getEngineContext() {
        return PayEngine.getEnvContext();
    }

    /** An amount in fen as yuan with two decimals ("10050" gives "100.50"); null unless it is digits. */
    public static String formatAmount(String fen) {
        // At most 12 digits are allowed, so parseLong can never overflow; a sign, spaces or an
        // empty string give null.
        if (fen == null || !fen.matches("[0-9]{1,12}")) {
            return null;
        }
        long value = Long.parseLong(fen);
        // "5" gives "0.05". Locale.US keeps the decimal separator a dot.
        return String.format(Locale.US, "%d.%02d", value / 100, value % 100);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this catch only satisfies the checked
            // exception.
            return s;
        }
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static String formatTime(long time) {
        // A new formatter is made on each call because SimpleDateFormat must not be shared between
        // threads; it uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /** An outline pen whose stroke is 2 × DimenUtil.strokeInset wide. */
    public static Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DimenUtil.strokeInset * 2);
        return paint;
    }
}
