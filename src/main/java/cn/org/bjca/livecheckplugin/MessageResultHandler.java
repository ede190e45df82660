/*
 * Turns a live check JSON result into a Message for the given Handler. It maps the errcode string
 * to Message.what and puts into obj either the image data or a text from
 * LiveCheckConsts.errInfoMap.
 */
package cn.org.bjca.livecheckplugin;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * output result listener
 */
public class MessageResultHandler implements ResultListener {

    private static boolean sIsDebugFlag;

    private static String sPackageName = "cn.org.bjca.livecheckplugin";

    private static String sBuildType = "release";

    private static String sExtra = "";

    private static int sVersionCode = 1;

    private static String sVersionName = "1.0";

    private LiveCheckApi api;

    private Handler handler;


    MessageResultHandler(LiveCheckApi checkApi, Handler handler){
        this.handler = handler;
    }

    @Override
    public final void onResult(JSONObject resObj) {
        Message message = Message.obtain();

        // Code 0 gives what 1 with the data string. -1 gives -2 and -2 gives -1, so failure and
        // cancel swap values between errcode and what; -3 and -4 keep their value. Any other code
        // leaves what 0 and obj null.
        if(ResultCode.SUCCESS.equals(resObj.optString(ResultCode.ERRCODE))){//success
            message.what = 1;
            message.obj = resObj.optString(ResultCode.DATA);
        }else if(ResultCode.FAIL.equals(resObj.optString(ResultCode.ERRCODE))){//fail
            message.what = -2;
            // The failure text is the errInfoMap entry followed directly by the result's errmsg,
            // with no separator.
            message.obj = LiveCheckConsts.errInfoMap.get("0x12200000") + resObj.optString(ResultCode.ERRMSG);
        }else if(ResultCode.CANCEL.equals(resObj.optString(ResultCode.ERRCODE))){//cancel
            message.what = -1;
            message.obj = LiveCheckConsts.errInfoMap.get("0x11000001") ;
        }else if(ResultCode.NO_PERMISSION.equals(resObj.optString(ResultCode.ERRCODE))){//who has no camera's permission
            message.what = -3;
            message.obj = LiveCheckConsts.errInfoMap.get("0x14100001");
        }else if(ResultCode.ERROR_NUMBERS.equals(resObj.optString(ResultCode.ERRCODE))){//param error
            message.what = -4;
            message.obj = LiveCheckConsts.errInfoMap.get("0x15100001");
        }
        // With no handler, as after the no-argument constructor, the message is built but not
        // sent.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public MessageResultHandler() {
    }
}
