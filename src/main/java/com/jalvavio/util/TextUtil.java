/*
 * Restyles a TextView's current text in place, giving the part before a marker and the part from
 * the marker on different absolute sizes.
 */
package com.jalvavio.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

/**
 * 文本样式工具
 */
public class TextUtil {

    /**
     * 数字部分用大字号，从标记（如"%"、"天"）起用小字号，单位sp
     */
    public static void processSpecialTextSize(TextView tv, String mark, int bigSize, int smallSize) {
        // The text is read as a plain String, so any spans already on the view are replaced.
        String text = tv.getText().toString();
        int index = text.indexOf(mark);
        if (index < 0) {
            return;
        }
        Spannable span = new SpannableString(text);
        // The true flag makes both sizes density-independent pixels. The first occurrence of mark
        // splits the text, e.g. "85%" with mark "%" gives "85" at bigSize and "%" at smallSize.
        span.setSpan(new AbsoluteSizeSpan(bigSize, true), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(smallSize, true), index, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
    }
}
