/*
 * Reads the launching activity's intent extras, works out a mode string, and hands the request to
 * one PayPluginStarter entry point chosen by the model's request id.
 */
package com.unionpay.pluginEx;

import android.app.Activity;
import android.os.Bundle;

import com.unionpay.uppay.model.AppModel;
import com.unionpay.uppay.util.Logger;

public final class PayPluginLauncher {
    private static String uriKey = "uppayuri";
    private static String testModeKey = "UseTestMode";
    private static String payDataKey = "paydata";
    private static String resultActionKey = "resultIntentAction";
    private static String modeKey = "ex_mode";

    public static void launch(Activity activity, AppModel appModel) {
        String mode = "01";
        String value = "uppay";
        // The extras are used without a null check, so the launching intent must carry extras.
        Bundle extras = activity.getIntent().getExtras();
        Logger.info(value, "Plugin.reqId=" + appModel.state.reqId);
        String key = modeKey;
        value = extras.getString(key);
        // An explicit ex_mode extra wins; otherwise UseTestMode picks "01" when true and "00" when
        // false or absent. For example, with no ex_mode and UseTestMode=true the mode is "01".
        if (value == null) {
            mode = extras.getBoolean(testModeKey) ? mode : "00";
        } else {
            mode = value;
        }
        // Ids 0 to 3 go to payment, opening a uri with a result action, app payment and card
        // payment; any other id starts nothing. Card payment takes the plugin parameters and card
        // id from the model instead of the extras.
        switch (appModel.state.reqId) {
            case 0:
                PayPluginStarter.startPayment(activity, extras.getString(payDataKey), extras.getString("appID"), mode);
                return;
            case 1:
                PayPluginStarter.openUri(activity, extras.getString(uriKey), extras.getString(resultActionKey));
                return;
            case 2:
                PayPluginStarter.startAppPayment(activity, extras.getString(payDataKey), extras.getString("appID"), mode);
                return;
            case 3:
                PayPluginStarter.startCardPayment(activity, extras.getString(payDataKey), appModel.pluginParam,
                        appModel.cardUniqueId, mode);
                return;
            default:
                return;
        }
    }
}
