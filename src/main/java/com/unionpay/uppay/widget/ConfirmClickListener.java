/*
 * Handles the confirm tap on the card-detail dialog by first dismissing the dialog. When cards
 * exist it reloads the card list; otherwise it resets the state, marks it confirmed and switches
 * the activity to the input screen.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.View;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.AppModel;
import com.unionpay.uppay.task.BankCardListTask;
import com.unionpay.uppay.task.QueryParams;
import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.AppStateUtil;
import com.unionpay.uppay.view.ConfirmView;
import com.unionpay.uppay.view.InputView;

/**
 * Dismisses the card dialog and continues the pay flow.
 */
final class ConfirmClickListener implements View.OnClickListener {

    final CardDetailClickListener owner;
    final PayActivity activity;

    ConfirmClickListener(final CardDetailClickListener aListener, final PayActivity activity) {
        owner = aListener;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        AppModel appModel = AppHelper.getAppModel(activity);

        owner.control.dialog.dismiss();
        Context context = owner.control.getContext();
        if (appModel.appState.hasCards) {
            // Starts the card-list query with a single default QueryParams.
            new BankCardListTask(context).execute(new QueryParams[] {new QueryParams()});
        } else {
            AppStateUtil.reset(context);
            // Set after the reset so it is true once the handler returns; CardDetailInfoControl
            // then shows the full grouped number.
            appModel.appState.confirmed = true;

            ConfirmView confirmView =
                    (ConfirmView) AppHelper.getAppModel(context).viewFactory.getView(20004);
            confirmView.show();

            InputView inputView =
                    AppHelper.getAppModel(context).viewFactory.getView(activity);
            inputView.show();
            // The input view becomes the activity's content after being shown.
            activity.setContentView(inputView);
        }
    }
}
