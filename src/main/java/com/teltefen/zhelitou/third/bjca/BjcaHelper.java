/*
 * Wraps an identity-check library in two static calls using the same model and action type.
 * identyApply starts an identification and returns its value, or null when it fails. doIdenty
 * submits a server token with an ID number and name. It reports the outcome later through the
 * Callback interface.
 */
package com.teltefen.zhelitou.third.bjca;

import android.content.Context;

import cn.org.bjca.identifycore.callback.IdentifyCallBack;
import cn.org.bjca.identifycore.enums.CtidActionType;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.impl.BJCAIdentifyAPI;
import cn.org.bjca.identifycore.params.BJCAAuthModel;
import cn.org.bjca.identifycore.params.CtidReturnParams;

/**
 * 北京CA相关方法辅助文件
 */

public class BjcaHelper {

    /**
     * On success the library's returned value is passed on; on failure, its message.
     */
    public interface Callback {
        void onLivingSuccess(String msg);
        void onLivingFail(String errorMsg);
    }

    /**
     * 申请身份识别
     */
    public static String identyApply(Context context) {
        // Stays null unless the status is exactly "0x0000"; any exception is swallowed, so callers
        // must check for null.
        String value = null;
        try {
            CtidReturnParams returnValue = BJCAIdentifyAPI.initialCtidIdentify(context,
                    CtidModelEnum.MODEL_0X42, CtidActionType.AUTH_ACTION);
            if ("0x0000".equals(returnValue.getStatus())) {
                value = returnValue.getValue();
            }
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 身份识别
     */
    public static void doIdenty(Context context, String serverToken, String idNumber,
                                String name, Callback callback) {
        BJCAAuthModel authModel = new BJCAAuthModel();
        authModel.setIdNumber(idNumber);
        authModel.setName(name);
        // The result arrives later through the IdentifyCallBack; callback is invoked directly
        // there, so it must not be null.
        BJCAIdentifyAPI.actionCtidIdentify(context, serverToken, CtidModelEnum.MODEL_0X42,
                CtidActionType.AUTH_ACTION, authModel, new IdentifyCallBack(context) {

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onIdentifyCallBack(CtidReturnParams returnValue) {
                        // Any status other than "0x0000" goes to onLivingFail with the library's
                        // message.
                        if ("0x0000".equals(returnValue.getStatus())) {
                            callback.onLivingSuccess(returnValue.getValue());
                        } else {
                            callback.onLivingFail(returnValue.getMessage());
                        }
                    }
                });
    }
}
