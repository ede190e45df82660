/*
 * Asks for runtime permissions through RequestCameraPermissionActivity. The permission array is
 * packed into a Bundle under "PermissionList", and that Bundle is sent as the "Message" extra. The
 * callback is published through a static field so the activity can deliver statuses to
 * onPermissionResult.
 */
package cn.org.bjca.identifycore.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.org.bjca.identifycore.activity.RequestCameraPermissionActivity;

public abstract class PermissionCallBack {

    private Context context;
    private String[] permissionList;

    public PermissionCallBack(Context context, String[] permissionList) {
        this.context = context;
        this.permissionList = permissionList;
    }

    public final boolean notifyPermission() {
        if (context != null) {

            Bundle bundle=new Bundle();
            bundle.putStringArray("PermissionList", permissionList);

            Intent intent = new Intent();
            intent.putExtra("Message",bundle);

            intent.setClass(context, RequestCameraPermissionActivity.class);
            // Set before startActivity, and a later request overwrites it.
            RequestCameraPermissionActivity.permissionCallback = PermissionCallBack.this;
            context.startActivity(intent);
        }
        return true;
    }

    public abstract void onPermissionResult(int[] permissionStatus);
}
