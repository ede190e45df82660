package com.unionpay.uppay.util;

import android.content.Context;

import com.unionpay.uppay.model.AppModel;

public final class AppStateUtil {
    /** Forgets the bound card: the cache that InitCardEngineTask restores it from. */
    public static void clearCardCache(Context context) {
        // This clears every key in that file, not only the card. commit returns after the write
        // completes.
        context.getSharedPreferences("union_pay_cache_data.pref", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Back to choosing a card: no card chosen, nothing confirmed, the card list fetched anew. */
    public static void reset(Context context) {
        AppModel model = AppHelper.getModel(context);
        model.appState.confirmed = false;
        model.appState.quickPay = false;
        model.cardInfo = null;
        // A null list means the cards are fetched anew. boundCard and inputCard are kept.
        model.bankCards = null;
    }
}
