/*
 * Entry point that starts a live check. It validates the check type, stores the action list and
 * two callback adapters in the static LiveCheckSettings, and opens LiveActivity. The adapters turn
 * face detection events into JSON for the caller's ResultListener. An invalid check type is
 * reported to that listener at once, and nothing is started.
 */
package cn.org.bjca.livecheckplugin;

import android.content.Context;

import cn.org.bjca.livecheckplugin.config.LiveCheckDefaults;
import cn.org.bjca.livecheckplugin.ui.LiveActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class LiveCheckManager {

    private static LiveCheckManager instance;

    private LiveCheckManager(){

    }

    /**
     * Creates the instance on first call and returns that same one afterwards.
     */
    public static LiveCheckManager getInstance(){
        if(instance == null){
            instance = new LiveCheckManager();
        }
        return instance;
    }


    public final void startLiveCheck(Context context, int checkType, ResultListener resultListener){
        // A null context fails fast with IllegalArgumentException, before any settings change.
        if(context == null){
            throw new IllegalArgumentException("Context parameter error");
        }
        JSONObject jsonObject = null;
        // Only check types 1 to 4 start a check; for example, 0 or 5 go to the error branch.
        if(checkType > 0 && checkType <= 4){
            // The same four action codes are used for every valid check type; checkType itself is
            // stored as detectMode.
            ArrayList<Integer> actionList = new ArrayList<>();
            actionList.add(1005);
            actionList.add(1000);
            actionList.add(1001);
            actionList.add(1004);
            // Each call overwrites the static callbacks with adapters for this resultListener,
            // replacing any set by an earlier start.
            new LiveCheckSettings()
                    // set voice enabled
                    .setVoiceEnabled(true)
                    // will show tips
                    .setTipText(LiveCheckDefaults.defaultTipText)
                    // set camera enabed
                    .setCameraEnabled(true)
                    // set initial callback
                    .setInitCallback(new LiveCheckInitAdapter(this, resultListener))
                    // set result callback
                    .setResultCallback(new LiveCheckCallbackAdapter(this, resultListener))
                    // set actions
                    .setActions(actionList, checkType, false);
            LiveCheckSettings.startPage(context, LiveActivity.class);
        }else{
            try {
                jsonObject = new JSONObject();
                // Reports ERROR_NUMBERS (-4) synchronously under the same lowercase errcode and
                // errmsg keys as ResultCode.ERRCODE and ERRMSG.
                jsonObject.put("errcode", ResultCode.ERROR_NUMBERS);
                jsonObject.put("errmsg", ResultCode.ERROR_NUMBERS_MSG);
            }catch(JSONException e){
                e.printStackTrace();
                jsonObject = null;
            }
            resultListener.onResult(jsonObject);
        }
    }

    /**
     * Values of zero or less are ignored and keep the current timeout.
     */
    public static void setTimeout(int timeout){
        if(timeout > 0){
            LiveCheckSettings.timeout = timeout;

        }
    }
}
