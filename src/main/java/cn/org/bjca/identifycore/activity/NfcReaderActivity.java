/*
 * Reports an NFC result with code 1 to the static nfcCallback, if one is set, and closes at once
 * without showing any UI or reading a card.
 */
package cn.org.bjca.identifycore.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.org.bjca.identifycore.callback.NfcCallBack;
import cn.org.bjca.identifycore.params.CTIDNfcParams;

/**
 * NFC读卡页。本应用未集成NFC读卡组件包，直接按读卡失败（code 1）回调 nfcCallback
 */
public class NfcReaderActivity extends Activity {

    public static NfcCallBack nfcCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CTIDNfcParams params = new CTIDNfcParams();
        params.setCode(1);
        if (nfcCallback != null) {
            nfcCallback.onNfcResult(params);
        }
        finish();
    }
}
