/*
 * Opens the system settings screen for this app's own package, where the user can change its
 * permissions.
 */
package com.jalvavio.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到本应用的权限设置页
 */
public class PermissionPageUtils {

    private final Context mContext;

    public PermissionPageUtils(Context context) {
        mContext = context;
    }

    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        // Needed when the stored Context is not an Activity, because starting an Activity from
        // such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
