/*
 * Shows a non-cancellable alert whose positive button text is supplied and whose negative button
 * is fixed. Because setCancelable(false) stops back presses and outside touches from closing it,
 * one of the two listeners has to end it.
 */
package cn.org.bjca.livecheckplugin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogUtils {

    /**
     * 检测结果对话框：确认按钮重新检测，"退出"按钮结束检测
     */
    public static void showDialog(Activity activity, String msg, String positiveText,
                                  DialogInterface.OnClickListener retryListener, DialogInterface.OnClickListener exitListener) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positiveText, retryListener)
                .setNegativeButton("退出", exitListener)
                .show();
    }

    private DialogUtils() {
    }
}
