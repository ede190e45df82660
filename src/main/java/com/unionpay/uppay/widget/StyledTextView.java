package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.TextView;

import com.unionpay.uppay.util.UiConstants;

/**
 * A text in the plugin's style: given size (sp) and colour, or the normal text style after
 * applyStyle().
 */
public class StyledTextView extends TextView {

    public StyledTextView(Context context, String text) {
        super(context);
        setText(text);
    }

    public StyledTextView(Context context, float size, int color, String text) {
        this(context, text);
        // setTextSize(float) takes sp.
        setTextSize(size);
        setTextColor(color);
    }

    /**
     * Replaces whatever size and colour the constructor set. Final, so subclasses keep this style.
     */
    public final void applyStyle() {
        setTextSize(UiConstants.TEXT_SIZE_NORMAL);
        setTextColor(UiConstants.COLOR_TEXT);
    }
}
