/*
 * Adapts the face detection callbacks to ResultListener. Each event becomes a JSON object holding
 * errcode and errmsg, plus image data on success, which is passed to the listener. If building the
 * JSON fails, the listener is handed null instead.
 */
package cn.org.bjca.livecheckplugin;

import android.util.Base64;

import cn.org.bjca.livecheckplugin.callback.FaceResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LiveCheckCallbackAdapter implements FaceResultCallback {
    private LiveCheckManager manager;
    private ResultListener listener;

    LiveCheckCallbackAdapter(LiveCheckManager manager, ResultListener listener){
        this.listener = listener;
    }

    @Override
    public final void onSuccess(byte[] bs, String ss, byte[] bs1, String ss1) {
        JSONObject jsonObject = new JSONObject();
        try{
            // NO_WRAP keeps the Base64 text free of line breaks, and the Base64 alphabet has no
            // comma or underscore, so the separators below stay unambiguous.
            String img = Base64.encodeToString(bs, Base64.NO_WRAP);
            // The layout is img,ss_img2,ss1. For example, bs {1,2,3}, ss a, bs1 {4} and ss1 b give
            // AQID,a_BA==,b.
            String resultStr = img + "," + ss + "_" + Base64.encodeToString(bs1, Base64.NO_WRAP) + "," + ss1;
            jsonObject.put(ResultCode.DATA, img);
            jsonObject.put(ResultCode.HACKFACEINFO, resultStr );
            jsonObject.put(ResultCode.ERRCODE, ResultCode.SUCCESS);
            jsonObject.put(ResultCode.ERRMSG, ResultCode.SUCCESSMSG);
        }catch(JSONException e){
            e.printStackTrace();
            jsonObject = null;
        }
        listener.onResult(jsonObject);
    }

    /**
     * Only code -10 becomes the no-permission result -3; every other code becomes the generic
     * failure -1. The numeric errCode itself is not passed on.
     */
    @Override
    public final void onError(int errCode) {
        // open camera denied
        if(errCode == ResultCode.NO_PERMISSION_ONLIVENESSFAIL){
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put(ResultCode.ERRCODE, ResultCode.NO_PERMISSION);
                jsonObject.put(ResultCode.ERRMSG, ResultCode.NO_PERMISSION_MSG);
            }catch(JSONException e){
                e.printStackTrace();
                jsonObject = null;
            }
            listener.onResult(jsonObject);
        }else{
           JSONObject jsonObject = new JSONObject();
           try{
             jsonObject.put(ResultCode.ERRCODE, ResultCode.FAIL);
             jsonObject.put(ResultCode.ERRMSG, ResultCode.FAILMSG);
           }catch (JSONException e){
               e.printStackTrace();
               jsonObject = null;
           }
           listener.onResult(jsonObject);
        }
    }

    @Override
    public final void onCancel() {
        // Cancellation reports -2, which MessageResultHandler turns into what -1.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(ResultCode.ERRCODE, ResultCode.CANCEL);
            jsonObject.put(ResultCode.ERRMSG, ResultCode.CANCELMSG);
        }catch (JSONException e){
            e.printStackTrace();
            jsonObject = null;
        }
        listener.onResult(jsonObject);
    }
}
