/*
 * Builds one vertical layout once: a spinner, a message, and a row with cancel and confirm buttons
 * of equal width. Each show method reuses that layout through open, which sets the texts, hides
 * the parts not wanted and shows the dialog. A button given a null label is hidden, and the modal
 * flag decides whether Back can close the dialog. A button click does not close the dialog by
 * itself, so each listener set afterwards calls dismiss().
 */
package com.unionpay.uppay.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.UiConstants;

/**
 * The plugin's dialog: a message with a confirm and a cancel button, or a spinner while work runs.
 * A dialog that asks a question can't be closed with Back, so the flow always gets an answer.
 */
public final class PayDialog extends Dialog {

    private final ProgressBar progress;
    private final TextView message;
    private final Button cancelButton;
    private final Button confirmButton;

    public PayDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android only accepts window features requested
        // before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DimenUtil.dp(16);
        layout.setPadding(padding, padding, padding, padding);
        progress = new ProgressBar(context);
        layout.addView(progress);
        message = new TextView(context);
        message.setTextColor(UiConstants.COLOR_TEXT);
        message.setTextSize(UiConstants.TEXT_SIZE_NORMAL);
        message.setPadding(0, 0, 0, padding);
        layout.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        confirmButton = new Button(context);
        // Width 0 with weight 1 splits the row evenly, with cancel to the left of confirm; when
        // one button is gone, the other takes the whole row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    private void open(String msg, String confirm, String cancel, boolean modal, boolean busy) {
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        message.setText(msg);
        confirmButton.setText(confirm);
        confirmButton.setVisibility(confirm == null ? View.GONE : View.VISIBLE);
        cancelButton.setText(cancel);
        cancelButton.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        // Modal means not cancelable, so neither Back nor a touch outside closes the dialog.
        setCancelable(!modal);
        show();
    }

    /** A question with two answers; modal: Back does not close it. */
    public void showChoice(String msg, String confirm, String cancel, boolean modal) {
        open(msg, confirm, cancel, modal, false);
    }

    public void showMessage(String msg) {
        // One confirm button and modal, so only the caller's confirm listener can close it.
        open(msg, UiConstants.LABEL_CONFIRM, null, true, false);
    }

    public void showProgress(String msg) {
        // No buttons and modal, so only a dismiss() call from the caller closes it.
        open(msg, null, null, true, true);
    }

    /** A warning to confirm, with a cancel button when withCancel. */
    public void showAlert(String msg, boolean withCancel) {
        // When withCancel is false, null is passed, which hides the cancel button.
        open(msg, UiConstants.LABEL_CONFIRM, withCancel ? UiConstants.LABEL_CANCEL : null, true, false);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
