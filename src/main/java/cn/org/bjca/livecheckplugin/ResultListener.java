/*
 * Receives one live check outcome as a JSON object.
 */
package cn.org.bjca.livecheckplugin;

import org.json.JSONObject;

public interface ResultListener {
    void onResult(JSONObject object);
}
