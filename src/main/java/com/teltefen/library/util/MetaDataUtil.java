/*
 * Reads boolean flags from the meta-data of the app's own manifest application element;
 * isFloatingViewEnable checks "FloatingView_Enable" and falls back to false when the bundle or the
 * key is missing.
 */
package com.teltefen.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class MetaDataUtil
{
    /**
     * 是否启用悬浮窗权限
     */
    public static boolean isFloatingViewEnable(Context context)
    {
        return getMetaDataFromApplication(context, "FloatingView_Enable", false);
    }

    /**
     * 获取 application 中指定的 META-DATA.
     */
    private static boolean getMetaDataFromApplication(Context context, String key, boolean defaultValue)
    {
        Object value = defaultValue;
        PackageManager packageManager = context.getPackageManager();
        Bundle applicationBundle = getAppMetaDataBundle(packageManager, context.getPackageName());
        if (applicationBundle != null && applicationBundle.containsKey(key))
        {
            // A value declared as the string "true" instead of a boolean gives false, because
            // Bundle.getBoolean returns false on a type mismatch.
            value = applicationBundle.getBoolean(key);
        }
        return (Boolean) value;
    }


    /**
     * 获取 ApplicationInfo 的 meta data.
     */
    private static Bundle getAppMetaDataBundle(PackageManager pManager, String packageName)
    {
        Bundle metaDataBundle = null;
        try
        {
            // metaData is null when the manifest declares no meta-data, and then the caller keeps
            // its default.
            final ApplicationInfo appInfo = pManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaDataBundle = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        return metaDataBundle;
    }
}
