/*
 * Flips its item's checked state on each icon tap and swaps the icon between drawables 1021
 * (checked) and 1020, the same choice refreshIcon makes.
 */
package com.unionpay.uppay.widget;

import android.view.View;

/**
 * Toggle on click listener.
 */
final class ToggleClickListener implements View.OnClickListener {

    final CheckableTextItem owner;

    ToggleClickListener(final CheckableTextItem textItem) {
        owner = textItem;
    }

    @Override
    public final void onClick(final View view) {
        owner.checked = !owner.checked;
        owner.iconView.setBackgroundDrawable(
                owner.checked ? owner.appModel.drawables.getDrawable(1021)
                        : owner.appModel.drawables.getDrawable(1020));
    }
}
