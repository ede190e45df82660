/*
 * Shows a bank card as a checkable row made of its name, a space and the last four characters of
 * its id, with 12 dp padding, and paints the selected colour behind it while checked.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckedTextView;

import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.UiConstants;

/**
 * A card in the card list: its name and the last four digits, highlighted when checked.
 */
public final class CardItemView extends CheckedTextView {

    public CardItemView(Context context, BankCardInfo card) {
        super(context);
        int padding = DimenUtil.dp(12);
        setPadding(padding, padding, padding, padding);
        setTextColor(UiConstants.COLOR_TEXT);
        setTextSize(UiConstants.TEXT_SIZE_NORMAL);
        String id = card.getId();
        // Math.max keeps a short id whole: an id of 12345678 shows 5678, and an id of 12 shows 12.
        setText(card.getName() + " " + id.substring(Math.max(0, id.length() - 4)));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setBackgroundColor(checked ? UiConstants.COLOR_SELECTED : Color.TRANSPARENT);
    }
}
