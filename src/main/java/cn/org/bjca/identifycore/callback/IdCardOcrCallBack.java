/*
 * Routes ID-card OCR results either straight to the subclass or through IDCardInformationActivity.
 * notifyOcr checks the params with CtidUtils.checkOcrParams, strict mode for the info side and
 * non-strict for both sides, and also requires a non-empty name. If the check passes, it calls
 * onOcrResult at once. Otherwise it publishes this callback in the activity's static field and
 * starts that activity with the side and params as extras.
 */
package cn.org.bjca.identifycore.callback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.org.bjca.identifycore.activity.IDCardInformationActivity;
import cn.org.bjca.identifycore.util.CtidUtils;
import cn.org.bjca.identifycore.enums.CtidIDCardSide;
import cn.org.bjca.identifycore.params.OCRParams;

public abstract class IdCardOcrCallBack {

    private Context context;

    public IdCardOcrCallBack(Context context) {
        this.context = context;
    }

    public final boolean notifyOcr(CtidIDCardSide ctidIDCardSide, OCRParams params) {
        if (context != null) {
            // ctidIDCardSide must be non-null. A side other than INFO_SIDE or BOTH_SIDE does
            // nothing.
            if (ctidIDCardSide.equals(CtidIDCardSide.INFO_SIDE)) {
                if (CtidUtils.checkOcrParams(params, true)&&
                        !TextUtils.isEmpty(params.getName())) {
                    onOcrResult(params);
                    return true;
                }
                Intent intent = new Intent();
                intent.putExtra("IDCardSide", ctidIDCardSide);
                intent.putExtra("mOCRParams", params);
                intent.setClass(context, IDCardInformationActivity.class);
                // The static field holds only the latest callback, and it is set before
                // startActivity so the activity can reach it.
                IDCardInformationActivity.resultCallback = IdCardOcrCallBack.this;
                context.startActivity(intent);
            } else if (ctidIDCardSide.equals(CtidIDCardSide.BOTH_SIDE)) {
                if (CtidUtils.checkOcrParams(params, false)&&
                        !TextUtils.isEmpty(params.getName())) {
                    onOcrResult(params);
                    return true;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("IDCardSide", ctidIDCardSide);
                    intent.putExtra("mOCRParams", params);
                    intent.setClass(context, IDCardInformationActivity.class);
                    IDCardInformationActivity.resultCallback = IdCardOcrCallBack.this;
                    context.startActivity(intent);
                }
            }
        }
        // Returns true on every path, even with a null context or an unhandled side, so the result
        // carries no status.
        return true;
    }

    public abstract void onOcrResult(OCRParams ocrCallBackParams);

}
