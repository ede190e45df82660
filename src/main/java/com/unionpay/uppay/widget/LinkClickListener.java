/*
 * Opens a PayDialog whose message is the tapped link's own text. Confirm checks the owning
 * CheckableTextItem and closes the dialog; cancel only closes it.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.unionpay.uppay.util.UiConstants;

/**
 * The link text of a CheckableTextItem: shows the text in full; confirming it checks the item.
 */
final class LinkClickListener implements View.OnClickListener {

    final CheckableTextItem owner;
    final Context context;

    LinkClickListener(CheckableTextItem owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // A new dialog is made for each tap, so each one shows the text of the link that was
        // tapped.
        final PayDialog dialog = new PayDialog(context);
        // The clicked view must be a TextView for this cast. The dialog is not modal, so Back
        // closes it and leaves the item as it was.
        dialog.showChoice(((TextView) view).getText().toString(), UiConstants.LABEL_CONFIRM, UiConstants.LABEL_CANCEL, false);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.setChecked(true);
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
