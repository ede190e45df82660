/*
 * Forwards an initialization failure to the ResultListener as a FAIL result with the message 初始化失败
 * (initialization failed), or null if the JSON cannot be built.
 */
package cn.org.bjca.livecheckplugin;

import cn.org.bjca.livecheckplugin.callback.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

final class LiveCheckInitAdapter implements ErrorReporter {
    private LiveCheckManager manager;
    private ResultListener listener;

    LiveCheckInitAdapter(LiveCheckManager manager, ResultListener listener){
        this.listener = listener;
    }

    @Override
    public final void onInitFailed() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ResultCode.ERRCODE, ResultCode.FAIL);
            jsonObject.put(ResultCode.ERRMSG, "初始化失败");
        }catch (JSONException e){
            e.printStackTrace();
            jsonObject = null;
        }
        listener.onResult(jsonObject);
    }

    /**
     * Sends nothing, so a listener gets no separate message for a successful start.
     */
    @Override
    public final void onInitSuccess() {
        // init succeed
    }
}
