package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unionpay.uppay.auxutil.CellItem;
import com.unionpay.uppay.auxutil.CellType;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.UiConstants;

import java.util.List;

/**
 * A list of rows, each row's cells side by side in equal parts: the title row on the background,
 * the rows under it on white with a line between them and none after the tail.
 */
public final class CellListView extends LinearLayout {

    public CellListView(Context context, List<CellItem> items) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DimenUtil.dp(8);
        for (CellItem item : items) {
            LinearLayout row = new LinearLayout(context);
            row.setPadding(padding, padding, padding, padding);
            // Title rows keep this list's background; every other row gets the cell colour.
            if (item.getType() != CellType.ECellTitle) {
                row.setBackgroundColor(UiConstants.cellBackgroundColor);
            }
            for (View cell : item.getCells()) {
                // Width 0 with weight 1 splits the row equally among its cells, whatever their
                // content.
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only rows with no type get a divider, so title rows and rows of any other type have
            // none after them.
            if (item.getType() == null) {
                View line = new View(context);
                line.setBackgroundColor(UiConstants.dividerColor);
                // One pixel high, not dp.
                addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }
}
