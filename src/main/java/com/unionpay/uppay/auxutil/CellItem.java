/*
 * A row of a cell list: an optional CellType tag and the views in it, in the order they were
 * added.
 */
package com.unionpay.uppay.auxutil;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a CellListView: its cells side by side.
 */
public final class CellItem {
    private CellType type = null;
    private final List<View> cells = new ArrayList<View>();

    public CellItem() {
    }

    public void setType(CellType type) {
        this.type = type;
    }

    public CellType getType() {
        return type;
    }

    public void addCell(View cell) {
        cells.add(cell);
    }

    public List<View> getCells() {
        // Returns the list itself, so changes made by the caller change the row.
        return cells;
    }
}
