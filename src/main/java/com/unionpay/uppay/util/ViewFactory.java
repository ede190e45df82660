package com.unionpay.uppay.util;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.view.CardInfoView;
import com.unionpay.uppay.view.CreditCardInfoView;
import com.unionpay.uppay.view.InputView;
import com.unionpay.uppay.view.PasswordView;
import com.unionpay.uppay.view.StatusView;
import com.unionpay.uppay.view.VerifyCodeView;

/**
 * The payment's screens, kept by id: 20001 password, 20002 status (loading), 20003 card list,
 * 20004 confirm (the limit view), 20007 credit card info, 20010 verify code. The card list and the
 * confirm view are put by their tasks; the others are made on first use.
 */
public final class ViewFactory {
    private final Activity activity;
    private final SparseArray<View> views = new SparseArray<View>();
    private InputView inputView = null;

    public ViewFactory(Activity activity) {
        this.activity = activity;
    }

    public View getView(int id) {
        // A view is made once per id and then reused, so it keeps whatever was typed or shown in
        // it.
        View view = views.get(id);
        if (view == null) {
            if (id == 20001) {
                view = new PasswordView(activity);
            } else if (id == 20002) {
                view = new StatusView(activity);
            } else if (id == 20007) {
                view = new CreditCardInfoView(activity);
            } else if (id == 20010) {
                view = new VerifyCodeView(activity);
            } else {
                // 20003, 20004 and every other id read null until putView stores a view. Nothing
                // is cached for them here.
                return null;
            }
            views.put(id, view);
        }
        return view;
    }

    public void putView(int id, View view) {
        // Replaces any view already stored under this id.
        views.put(id, view);
    }

    /** The card input screen: card number (field 1), phone (2), verify code (3). */
    public InputView getInputView(Activity activity) {
        // One input screen per factory. The activity is used only on the first call.
        if (inputView == null) {
            inputView = new InputView(activity);
        }
        return inputView;
    }

    /**
     * The same as getInputView, not the id lookup getView(int).
     */
    public InputView getView(Activity activity) {
        return getInputView(activity);
    }

    /** The next screen for the card in hand: its confirmation, or the card input when there is none. */
    public View createView(PayActivity activity) {
        if (AppHelper.getModel(activity).cardInfo != null) {
            // A new confirmation is built on every call and is not cached.
            return new CardInfoView(activity);
        }
        InputView input = getInputView(activity);
        // show runs on every call, including when the input screen is reused.
        input.show();
        return input;
    }
}
