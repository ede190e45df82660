/*
 * Builds a BitmapCodeDialog whose single positive button, labelled 确定, calls the given listener,
 * and shows it at once. The second overload also hands the builder a url and a session id before
 * create().
 */
package com.teltefen.library.util;

import android.content.Context;
import android.content.DialogInterface;

import com.teltefen.library.view.BitmapCodeDialog;

/**
 * 图片验证码对话窗
 */
public class BitmapCodeDialogUtil {

    public static void showBitmapCodeDialog(Context context,
                                            DialogInterface.OnClickListener onClickListener) {
        // A new builder is made on each call, so no dialog settings carry over from one call to
        // the next.
        BitmapCodeDialog.Builder builder = new BitmapCodeDialog.Builder(context);
        builder.setPositiveButton("确定", onClickListener);
        BitmapCodeDialog bitmapCodeDialog = builder.create();
        // A touch outside the window no longer cancels the dialog; this call does not govern the
        // back key.
        bitmapCodeDialog.setCanceledOnTouchOutside(false);
        bitmapCodeDialog.show();
    }

    public static void showBitmapCodeDialog(Context context, String url, String sessionId,
                                            DialogInterface.OnClickListener onClickListener) {
        BitmapCodeDialog.Builder builder = new BitmapCodeDialog.Builder(context);
        builder.setPositiveButton("确定", onClickListener);
        builder.setUrl(url);
        builder.setSessionId(sessionId);
        BitmapCodeDialog bitmapCodeDialog = builder.create();
        bitmapCodeDialog.setCanceledOnTouchOutside(false);
        bitmapCodeDialog.show();
    }
}
