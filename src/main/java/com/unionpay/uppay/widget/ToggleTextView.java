/*
 * Makes a tap on the label text toggle its owning CheckableTextItem.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Toggle TextView.
 */
final class ToggleTextView extends TextView {

    final CheckableTextItem owner;

    ToggleTextView(final CheckableTextItem textItem, final Context context) {
        super(context);
        owner = textItem;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // Consuming ACTION_DOWN lets the view receive the matching ACTION_UP, where the toggle
        // happens; all other actions go to TextView.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.checked = !owner.checked;
            owner.refreshIcon();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
