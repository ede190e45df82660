/*
 * Shows the selected card's name, type and formatted number on the left and a toggle button on the
 * right, with an optional remaining-amount view. The constructor builds every text view with empty
 * text. updateViewText must be called afterwards to fill them from the AppModel, and it relies on
 * those views already existing. Left-side views are chained through ids 10008 (name) and 10002
 * (number). The dialog field is not set here; ConfirmClickListener reads it through its owner's
 * control to dismiss it.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unionpay.uppay.model.AppModel;
import com.unionpay.uppay.model.LayoutConstants;
import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.DrawableFactory;
import com.unionpay.uppay.util.Logger;
import com.unionpay.uppay.util.UiConstants;

/**
 * Manages view record card info.
 */
public final class CardDetailInfoControl extends RelativeLayout {

    private Button toggleButton = null;
    private StyledTextView cardNumberText = null;
    private StyledTextView cardTypeText = null;
    private StyledTextView cardNameText = null;
    /**
     * Stays null unless the constructor's condition held; updateViewText checks for null before
     * refreshing it.
     */
    private RemainingAmountView remainingAmountView = null;
    /**
     * Package-visible so the click listeners can reach it; it must be assigned before
     * ConfirmClickListener runs, which dismisses it.
     */
    PayDialog dialog = null;

    /**
     * Created during field initialization with this control as owner, then attached to
     * toggleButton at the end of the constructor.
     */
    private View.OnClickListener clickListener = new CardDetailClickListener(this);

    public CardDetailInfoControl(Context context) {
        super(context);

        setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // --- show detail card info ---
        Log.e("uppay", "CardDetailInfoControl.createCardDetailView() +++");
        // The model is read here to decide once whether the remaining-amount view exists; later
        // changes to hasCards do not add or remove it.
        AppModel appModel = AppHelper.getAppModel(this.getContext());
        // card info on the left.
        RelativeLayout leftLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lp.leftMargin = LayoutConstants.LEFT_MARGIN;
        addView(leftLayout, lp);

        cardNameText = new StyledTextView(context, UiConstants.TEXT_SIZE_NORMAL,
                UiConstants.COLOR_LABEL, "");
        cardNameText.setId(10008);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftLayout.addView(cardNameText, lp1);

        cardTypeText =
                new StyledTextView(context, UiConstants.TEXT_SIZE_NORMAL, UiConstants.COLOR_LABEL, "");
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The type text sits to the right of the name, on the same line.
        lp3.addRule(RelativeLayout.RIGHT_OF, 10008);
        leftLayout.addView(cardTypeText, lp3);

        cardNumberText = new StyledTextView(context, UiConstants.TEXT_SIZE_NORMAL,
                UiConstants.COLOR_LABEL, "");
        cardNumberText.setId(10002);
        RelativeLayout.LayoutParams rl =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The number goes on the line below the name, left-aligned with it.
        rl.addRule(RelativeLayout.BELOW, 10008);
        rl.addRule(RelativeLayout.ALIGN_LEFT, 10008);
        leftLayout.addView(cardNumberText, rl);

        // Remaining amount is shown only without cards and when the merchant provides it.
        if (!appModel.appState.hasCards && appModel.payInfo.getMerchantRemainingAmount() != null) {
            remainingAmountView = new RemainingAmountView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Placed under the number and aligned to the name, whose left edge the number shares.
            layoutParams.addRule(RelativeLayout.BELOW, 10002);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10008);
            leftLayout.addView(remainingAmountView, layoutParams);
        }

        RelativeLayout rightRl = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lp4.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lp4.rightMargin = LayoutConstants.PADDING;
        this.addView(rightRl, lp4);

        toggleButton = new Button(context);
        // The transparent color is replaced at once by the factory drawable, which is the
        // background that stays.
        toggleButton.setBackgroundColor(Color.TRANSPARENT);
        toggleButton.setBackgroundDrawable(DrawableFactory.getDrawable(context, DrawableFactory.STYLE_DEFAULT));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LayoutConstants.BUTTON_SIZE, LayoutConstants.BUTTON_SIZE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rightRl.addView(toggleButton, rlp);
        Log.e("uppay", "CardDetailInfoControl.createCardDetailView() ---");
        toggleButton.setOnClickListener(this.clickListener);
    }

    /**
     * Update card info.
     */
    public final void updateViewText() {
        Logger.log("uppay", "updateViewText +++");
        AppModel appModel = AppHelper.getAppModel(this.getContext());
        cardNameText.setText(appModel.cardInfo.getName());

        // The id must have at least 4 characters, because the masked branch calls substring(0, 4)
        // and substring(length - 4), which throw otherwise.
        String originalCardNumber = appModel.cardInfo.getId();
        // The card number itself is kept out of the log.
        Logger.log("uppay", "originalCardNumber: ****");
        Logger.log("uppay", "originalCardNumber length:" + originalCardNumber.length());
        StringBuffer sb = new StringBuffer();
        // The full number in groups of four is shown only after confirmation with no saved cards,
        // the state ConfirmClickListener sets. For example, "0123456789" becomes "0123 4567 89",
        // with no trailing space because a space is added only while index < len.
        if (appModel.appState.confirmed && !appModel.appState.hasCards) {
            int len = originalCardNumber.length();
            int index = 0;
            while (index < len) {
                int b = index;
                index = b + 4;
                // Clamps the last group so that substring never runs past the end.
                if (index > len) {
                    index = len;
                }
                sb.append(originalCardNumber.substring(b, index));
                if (index < len) {
                    sb.append(' ');
                }
            }
        } else {
            // Any other state shows only the first and last four digits; for example,
            // "1234567890123456" becomes "1234 **** **** 3456".
            sb.append(originalCardNumber.substring(0, 4));
            sb.append(" **** **** ");
            sb.append(originalCardNumber.substring(originalCardNumber.length() - 4));
        }
        cardNumberText.setText(sb.toString());

        AppModel typeModel = AppHelper.getAppModel(this.getContext());
        String typeText = null;
        if (typeModel.cardInfo == null) {
            typeText = "";
        } else {
            String type = typeModel.cardInfo.getType();
            // The match ignores case; a type matching none of the three leaves typeText null.
            if ("DebitCard".equalsIgnoreCase(type)) {
                typeText = UiConstants.TEXT_DEBIT_CARD;
            } else if ("CreditCard".equalsIgnoreCase(type)) {
                typeText = UiConstants.TEXT_CREDIT_CARD;
            } else if ("PrepaidCard".equalsIgnoreCase(type)) {
                typeText = UiConstants.TEXT_PREPAID_CARD;
            }
        }
        cardTypeText.setText(typeText);
        // Remaining amount is refreshed only without cards and for pay types other than 2.
        if (!appModel.appState.hasCards
                && appModel.appState.payType != 2 && remainingAmountView != null) {
            remainingAmountView.refresh();
        }
        Logger.log("uppay", "updateViewText ---");
    }

    public final void setButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        toggleButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
