/*
 * Hands NFC card reading off to NfcReaderActivity. The constructor stores the context and three
 * read settings. notifyNfc copies those settings into intent extras and publishes itself through
 * the activity's static nfcCallback before starting it.
 */
package cn.org.bjca.identifycore.callback;

import android.content.Context;
import android.content.Intent;

import cn.org.bjca.identifycore.activity.NfcReaderActivity;
import cn.org.bjca.identifycore.params.CTIDNfcParams;

public abstract class NfcCallBack {

    private Context context;
    private String randomNumber;
    private String authMode;
    private int idCardDataType;

    public NfcCallBack(Context context,String randomNumber,String authMode,int idCardDataType) {
        this.context = context;
        this.randomNumber = randomNumber;
        this.authMode = authMode;
        this.idCardDataType = idCardDataType;
    }

    public final boolean notifyNfc() {
        if (context != null) {

            Intent intent = new Intent();
            intent.putExtra("randomNumber", randomNumber);
            intent.putExtra("authMode",authMode);
            intent.putExtra("idCardDataType",idCardDataType);

            intent.setClass(context, NfcReaderActivity.class);
            // Static field, so only one pending NFC callback exists at a time, and a later
            // notifyNfc replaces it.
            NfcReaderActivity.nfcCallback = NfcCallBack.this;
            context.startActivity(intent);
        }
        // Always true, whether or not the activity was started.
        return true;
    }

    public abstract void onNfcResult(CTIDNfcParams ctidNfcParams);
}
