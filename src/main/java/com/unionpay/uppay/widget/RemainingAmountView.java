/*
 * Shows the remaining amount read from the app model's pay info, in the small label style. The
 * text is filled once during construction and again only when refresh is called.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.TextView;

import com.unionpay.uppay.model.AppModel;
import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.UiConstants;

/**
 * The merchant's remaining amount that the order gives.
 */
public final class RemainingAmountView extends TextView {

    public RemainingAmountView(Context context) {
        super(context);
        setTextColor(UiConstants.COLOR_LABEL);
        setTextSize(UiConstants.TEXT_SIZE_SMALL);
        refresh();
    }

    public void refresh() {
        AppModel model = AppHelper.getAppModel(getContext());
        // Joins the label, the suffix, the formatted amount and the unit, in that order.
        setText(UiConstants.remainingLabel + UiConstants.labelSuffix
                + AppHelper.formatAmount(model.payInfo.getMerchantRemainingAmount()) + UiConstants.amountUnit);
    }
}
