/*
 * A CellListView cell: a StyledTextView given a text size in sp, a colour and a text.
 */
package com.unionpay.uppay.widget;

import android.content.Context;

/**
 * A cell of a CellListView.
 */
public final class CellTextView extends StyledTextView {

    public CellTextView(Context context, float size, int color, String text) {
        super(context, size, color, text);
    }
}
