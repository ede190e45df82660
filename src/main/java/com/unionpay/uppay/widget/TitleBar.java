package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.unionpay.uppay.util.UiConstants;

/**
 * The title bar of a screen. Style 0, the one the plugin uses, is the plain bar.
 */
public final class TitleBar extends TextView {

    /**
     * Centred title in the bar's colours; the text size is in sp.
     */
    public TitleBar(Context context, String title, byte style) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(UiConstants.titleBarColor);
        setTextColor(UiConstants.buttonTextColor);
        setTextSize(UiConstants.titleTextSize);
        setText(title);
    }
}
