/*
 * Starts an update check on each broadcast in which a mobile or Wi-Fi network reports being
 * connected.
 */
package com.teltefen.zhelitou.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo  mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if(((mobileInfo != null && mobileInfo.isConnected())||(wifiInfo != null && wifiInfo.isConnected()))){

            UpdateAgent.update(context);
            // Replaces the shared static listener with a no-op. The handler in update reads that
            // field only when a reply is handled, so results arriving afterwards are silently
            // dropped.
            UpdateAgent .setUpdateListener(new UpdateListener() {

                @Override
                public void onUpdateReturned(int updateStatus, UpdateInfo updateInfo) {
                }
            });
        }
    }

}
