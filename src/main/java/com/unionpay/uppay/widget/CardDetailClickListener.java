/*
 * On a tap, opens a new PayDialog asking whether to change the card and stores it in the control's
 * dialog field. Confirm runs a ConfirmClickListener given this listener and the control's context,
 * which must be a PayActivity or the cast throws; cancel only dismisses.
 */
package com.unionpay.uppay.widget;

import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.util.UiConstants;

/**
 * The card detail's toggle: asks whether to change the card; ConfirmClickListener goes on.
 */
final class CardDetailClickListener implements View.OnClickListener {

    final CardDetailInfoControl control;

    CardDetailClickListener(CardDetailInfoControl control) {
        this.control = control;
    }

    @Override
    public final void onClick(View view) {
        final PayDialog dialog = new PayDialog(control.getContext());
        control.dialog = dialog;
        // Not modal: Back closes the dialog without running either listener.
        dialog.showChoice(UiConstants.MSG_CHANGE_CARD, UiConstants.LABEL_CONFIRM, UiConstants.LABEL_CANCEL, false);
        dialog.setConfirmListener(new ConfirmClickListener(this, (PayActivity) control.getContext()));
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
