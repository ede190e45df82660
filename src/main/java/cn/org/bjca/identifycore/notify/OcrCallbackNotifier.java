/*
 * Passes the card side and OCR parameters straight to the callback's notifyOcr. Nothing is
 * null-checked, so a null callback throws NullPointerException.
 */
package cn.org.bjca.identifycore.notify;

import cn.org.bjca.identifycore.callback.IdCardOcrCallBack;
import cn.org.bjca.identifycore.enums.CtidIDCardSide;
import cn.org.bjca.identifycore.params.OCRParams;

public final class OcrCallbackNotifier {

    public static void notifyOcr(CtidIDCardSide side, OCRParams params, IdCardOcrCallBack callBack) {
        callBack.notifyOcr(side, params);
    }
}
