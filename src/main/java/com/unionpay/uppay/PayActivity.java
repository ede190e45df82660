package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.unionpay.pluginEx.PayPluginLauncher;
import com.unionpay.uppay.model.AppModel;
import com.unionpay.uppay.util.AppStateUtil;
import com.unionpay.uppay.view.BackHandler;

/**
 * The plugin's screen. A merchant app starts it for a result with the order: the extras "paydata",
 * "appID", "ex_mode" or "UseTestMode", and "reqId" (0 pay, 1 open "uppayuri", 2 app pay, 3 card
 * pay with "cardUniqueId", "cardName", "cardType", "cardExtraInfo", "pluginParam"). The answer
 * comes back as the result's extra "pay_result": "success" or "fail".
 */
public class PayActivity extends Activity {
    private AppModel model = null;
    private String resultAction = null;
    private BackHandler backHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model must exist before launch, because AppHelper.getModel reads it back from this
        // activity.
        model = new AppModel(this);
        Intent intent = getIntent();
        // When the "reqId" extra is missing, this is request 0 (pay).
        model.state.reqId = intent.getIntExtra("reqId", 0);
        model.cardUniqueId = intent.getStringExtra("cardUniqueId");
        model.cardName = intent.getStringExtra("cardName");
        model.cardType = intent.getStringExtra("cardType");
        model.cardExtraInfo = intent.getStringExtra("cardExtraInfo");
        model.pluginParam = intent.getStringExtra("pluginParam");
        // Launch runs last, after every card extra is in the model.
        PayPluginLauncher.launch(this, model);
    }

    public AppModel getModel() {
        return model;
    }

    /** The action of the Intent that also carries the answer as a broadcast (request 1). */
    public void setResultAction(String action) {
        resultAction = action;
    }

    public void finishWithResult(String result) {
        // The result is always set. With no resultAction the Intent has a null action, and nothing
        // is broadcast.
        Intent data = new Intent(resultAction).putExtra("pay_result", result);
        setResult(RESULT_OK, data);
        if (resultAction != null) {
            sendBroadcast(data);
        }
        finish();
    }

    public void openUpgradeUrl(String url) {
        // The link opens in whatever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Forgets the payment's card and choices before it ends. */
    public void cleanUp() {
        AppStateUtil.reset(this);
    }

    /** Back goes to the handler while the screen that set it is shown. */
    public void setBackHandler(BackHandler handler) {
        backHandler = handler;
    }

    @Override
    public void setContentView(View view) {
        // Each new screen loses the last screen's handler. A screen that wants one calls
        // setBackHandler after it is shown.
        backHandler = null;
        super.setContentView(view);
    }

    @Override
    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.run();
        } else {
            // With no handler, back finishes the screen without setting "pay_result".
            super.onBackPressed();
        }
    }
}
