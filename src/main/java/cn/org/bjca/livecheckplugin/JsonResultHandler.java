/*
 * Repackages a live check result into a new JSON object keyed errCode, errMsg, liveCheckImg and
 * hackFaceInfo. It posts that object as the obj of a Message to the given Handler, leaving what at
 * 0.
 */
package cn.org.bjca.livecheckplugin;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class JsonResultHandler implements ResultListener {
    private LiveCheckApi api;

    private Handler handler;

    JsonResultHandler(LiveCheckApi checkApi, Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void onResult(JSONObject result) {
        Message message = Message.obtain();
        JSONObject retJson = new JSONObject();
        try {
            // optString yields an empty string for a missing key; a null result throws here and is
            // answered by the catch below.
            retJson.put("errCode", result.optString(ResultCode.ERRCODE));
            retJson.put("errMsg", result.optString(ResultCode.ERRMSG));
            retJson.put("liveCheckImg", result.optString(ResultCode.DATA));
            retJson.put("hackFaceInfo",result.optString(ResultCode.HACKFACEINFO));
            message.obj = retJson;
            handler.sendMessage(message);
        }catch(Exception e){
            try {
                // On failure, a fallback result with the fixed code 0x12200000, the exception text
                // and empty image fields still produces a message.
                retJson.put("errCode", "0x12200000");
                retJson.put("errMsg", e.getMessage());
                retJson.put("liveCheckImg", "");
                retJson.put("hackFaceInfo", "");
                message.obj = retJson;
                handler.sendMessage(message);
            }catch(Exception e2){
                e2.printStackTrace();
            }
        }

    }
}
