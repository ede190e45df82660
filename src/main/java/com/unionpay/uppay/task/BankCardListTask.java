/*
 * Loads the bank card list from the payment engine in the background and then shows the card list
 * screen. The list is kept in the shared model, so later runs skip the engine and refresh the
 * cached view. A failed load resets the list to null so that the next run tries again. The
 * progress dialog is shown only when a load is about to happen.
 */
package com.unionpay.uppay.task;

import android.app.Activity;
import android.content.Context;

import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.util.ViewFactory;
import com.unionpay.uppay.view.BankCardListView;

import java.util.ArrayList;

//BankCardListTask extends BaseTask
public final class BankCardListTask extends BaseTask {
    public BankCardListTask(Context context) {
        super(context);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The single QueryParams passed to execute carries any error back to onPostExecute.
        QueryParams res = ((QueryParams[]) params)[0];
        if (businessData.bankCards == null) {
            businessData.bankCards = new ArrayList();
            // The engine is powered on for the query and powered down afterwards, whether the
            // query succeeds or not.
            businessData.payEngine.powerOn();
            boolean success = businessData.payEngine.getBankCardList(AppHelper.getEngineContext(),
                    businessData.bankCards, businessData.cardResult);
            if (!success) {
                // Copies the engine's message and code into the result. Clearing bankCards stops a
                // partial list from being treated as loaded.
                applyResult(res, true);
                businessData.bankCards = null;
            }
            businessData.payEngine.powerDown();
        }
        return res;
    }

    @Override
    protected final void onPostExecute(Object result) {
        QueryParams qParams = (QueryParams) result;
        dismissProgress();

        if (qParams.hasError()) {
            showErrorDialog(qParams);
        } else {
            Activity activity = (Activity) context;
            ViewFactory vFactory = AppHelper.getModel(context).viewFactory;
            // The list view is built once and kept in the view factory under this id; later visits
            // refresh it instead of rebuilding it.
            BankCardListView bankListView = (BankCardListView) vFactory
                    .getView(20003);
            if (bankListView == null) {
                bankListView = new BankCardListView(activity);
                vFactory.putView(20003,
                        bankListView);
            } else {
                bankListView.refresh();
            }
            activity.setContentView(bankListView);
        }
    }

    @Override
    protected final void onPreExecute() {
        if (AppHelper.getModel(context).bankCards == null)
            showProgress(UiConstants.MSG_LOADING);
        super.onPreExecute();
    }
}
