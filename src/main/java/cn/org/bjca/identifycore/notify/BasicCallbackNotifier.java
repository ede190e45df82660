/*
 * Forwards to the given NfcCallBack's notifyNfc; a null callback throws NullPointerException.
 */
package cn.org.bjca.identifycore.notify;

import cn.org.bjca.identifycore.callback.NfcCallBack;

public final class BasicCallbackNotifier {

    public static void notifyBasic(NfcCallBack callBack) {
        callBack.notifyNfc();
    }
}
