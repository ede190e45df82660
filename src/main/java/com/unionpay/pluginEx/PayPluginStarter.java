package com.unionpay.pluginEx;

import android.app.Activity;
import android.net.Uri;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.AppModel;
import com.unionpay.uppay.task.InitCardEngineTask;
import com.unionpay.uppay.task.QueryParams;
import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.Logger;

/**
 * The plugin's entry points, one a request id (see PayPluginLauncher). Each reads the order, shows
 * the loading screen and starts the engine with InitCardEngineTask.
 */
final class PayPluginStarter {

    /** mode "01" runs against the engine's test environment. */
    static void startPayment(Activity activity, String payData, String appID, String mode) {
        // appID and mode go to the log as given; the order itself is never logged.
        Logger.info("uppay", "startPayment appID=" + appID + " mode=" + mode);
        AppModel model = AppHelper.getModel(activity);
        model.state.envMode = mode;
        // Only the exact mode "01" selects the test URL. A null mode, "00" or any other "ex_mode"
        // selects production.
        model.paaInfo.setOrder(payData, "01".equals(mode));
        // 20002 is the loading screen. setContentView also drops any back handler the previous
        // screen set.
        activity.setContentView(model.viewFactory.getView(20002));
        new InitCardEngineTask(activity).execute(new QueryParams[] {new QueryParams()});
    }

    /** The order is the uri's query; the answer is also broadcast with resultAction. */
    static void openUri(Activity activity, String uri, String resultAction) {
        ((PayActivity) activity).setResultAction(resultAction);
        // The query stays percent-encoded, and PAAInfo decodes each field when it is read. appID
        // is null and the mode is production "00".
        startPayment(activity, Uri.parse(uri).getEncodedQuery(), null, "00");
    }

    /**
     * This does the same as startPayment.
     */
    static void startAppPayment(Activity activity, String payData, String appID, String mode) {
        startPayment(activity, payData, appID, mode);
    }

    /** The card comes with the model (cardUniqueId, pluginParam), which InitCardEngineTask reads. */
    static void startCardPayment(Activity activity, String payData, String pluginParam, String cardUniqueId,
            String mode) {
        // pluginParam and cardUniqueId are not passed on here. onCreate has already put them in
        // the model.
        startPayment(activity, payData, null, mode);
    }
}
