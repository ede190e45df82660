/*
 * Shows a gray hint text, optionally under a larger black title. strings[0] is the title and
 * strings[1] is the hint, so the array needs at least two entries.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unionpay.uppay.util.DimenUtil;

/**
 * Title and hint text views.
 */
public final class TitleHintLayout extends RelativeLayout {

    public TitleHintLayout(Context context, String[] strings) {
        super(context);

        StyledTextView hintTextView =
                new StyledTextView(context, 15, Color.rgb(137, 137, 137), strings[1]);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.leftMargin = DimenUtil.dp(10);
        rp.rightMargin = DimenUtil.dp(10);
        // A null title adds only the hint, with no BELOW rule, so the hint sits at the top.
        if (strings[0] == null) {
            addView(hintTextView, rp);
            return;
        }
        StyledTextView titleTextView =
                new StyledTextView(context, 18, Color.BLACK, strings[0]);
        // Local id that the hint's BELOW rule refers to.
        final int ID_TITLE = 10001;
        titleTextView.setId(ID_TITLE);
        RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title has only a left margin, while the hint keeps 10 dp on both sides.
        rp1.leftMargin = DimenUtil.dp(10);
        addView(titleTextView, rp1);

        RelativeLayout.LayoutParams rp2 =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp2.leftMargin = DimenUtil.dp(10);
        rp2.rightMargin = DimenUtil.dp(10);
        rp2.addRule(BELOW, ID_TITLE);
        addView(hintTextView, rp2);
    }
}
