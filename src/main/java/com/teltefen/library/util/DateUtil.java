/*
 * Converts date and time strings between text layouts, and into Date objects or epoch
 * milliseconds. It uses SimpleDateFormat with the default locale and time zone. Parse failures are
 * printed and turned into null or 0 instead of being thrown.
 */
package com.teltefen.library.util;

import com.jalvavio.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Expects 8 compact characters: "abcdefgh" becomes "abcd-ef-gh". A non-empty string shorter
     * than 8 characters throws StringIndexOutOfBoundsException.
     */
    public static String format(String dateStr) {
        if (dateStr == null || "".equalsIgnoreCase(dateStr))
            return "";
        else
            return dateStr.substring(0, 4) + "-" + dateStr.substring(4, 6) + "-" + dateStr.substring(6, 8);
    }

    /**
     * Expects at least 4 characters: "0930" becomes "09:30".
     */
    public static String formatTime(String timeStr) {
        if (timeStr == null || "".equalsIgnoreCase(timeStr))
            return "";
        else
            return timeStr.substring(0, 2) + ":" + timeStr.substring(2, 4);
    }

    /**
     * Parses with oldFormat and reprints with newFormat. Returns null when oldStr does not match
     * oldFormat.
     */
    public static String formatDate(String oldStr,String oldFormat,String newFormat)  {
        SimpleDateFormat old = new SimpleDateFormat(oldFormat);
        Date oldDate;
        try {
            oldDate = old.parse(oldStr);
            SimpleDateFormat newElse = new SimpleDateFormat(newFormat);
            return newElse.format(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns null when parsing fails.
     */
    public static Date transferm2Date(String str,String format){
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date dt2 = null;
        try {
            dt2 = df.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt2;
    }
    /**
     * Null, empty and unparseable input all return 0, so 0 cannot be told apart from the epoch
     * itself.
     */
    public static long getDateValueFromStr(String str,String format){
        if (StringUtil.isNullOrEmpty(str)) {
            return 0;
        }
        SimpleDateFormat df = new SimpleDateFormat(format);
        long value = 0;
        try {
            Date dt2 = df.parse(str);
            value = dt2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }
}
