/*
 * Checks a server for a newer app version and installs a downloaded package. update sends the
 * installed version code and a manifest meta-data value through a RequestTask and handles the
 * reply on a Handler. Message what 0 opens UpdateDialogActivity with the first returned item, and
 * what 1 reports no update. A single static UpdateListener, shared by every caller, receives the
 * outcome. installApk runs last, once a download finishes.
 */
package com.teltefen.zhelitou.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.task.RequestTask;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UpdateAgent {
    // Android APP安装包下载文件夹的路径，最后需要加'/'
    public final static String APK_FILE_DIRECTORY = Environment.getExternalStorageDirectory()+"/Download/zhelitou/apk/";
    /**
     * Static and shared: each setUpdateListener call replaces the previous listener for every
     * later reply.
     */
    private static UpdateListener updateListener;

    public static void update(final Context context)
    {
        // The no-argument Handler binds to the calling thread's Looper, so update must be called
        // from a thread that has one, such as the main thread.
        final Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:{
                        try {
                            Bundle bd= msg.getData();
                            // Only items[0] is used. A missing key, an empty array or a malformed
                            // item throws; the exception is printed, and neither the dialog nor
                            // the listener runs.
                            JSONArray items=(JSONArray) bd.get("items");
                            JSONObject item=(JSONObject) items.get(0);
                            UpdateInfo updateInfo =new UpdateInfo(item);
                            Intent intent=new Intent(context,UpdateDialogActivity.class);
                            // Starting an activity from a non-Activity context, such as a
                            // receiver's, requires a new task.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            Bundle b = new Bundle();
                            b.putSerializable("updateInfo", updateInfo);
                            intent.putExtras(b);
                            context.startActivity(intent);
                            if(updateListener !=null)
                            {
                                updateListener.onUpdateReturned(UpdateStatus.HAS_NEW_UPDATE, updateInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } break;
                    case 1:{
                        if(updateListener !=null)
                        {
                            updateListener.onUpdateReturned(UpdateStatus.NO_NEW_UPDATE, null);
                        }
                    } break;
                }
            }
        };

        //获取版本号和appid
        String versionCode="";
        String UMENG_APPKEY="";
        // getPackageInfo runs first, so if reading the meta-data fails, the version code is
        // already set and only the key keeps its initial value. Any failure here is swallowed, and
        // the request is still sent.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo=manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode=packageInfo.versionCode+"";
            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            UMENG_APPKEY = appInfo.metaData.getString("UMENG_APPKEY");
        } catch (Exception e) {
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("versionCode",versionCode);
        param.put("appid",UMENG_APPKEY);
        RequestTask requestTask=new RequestTask(context,param,"kifp.get_app_update_android,v1.0",null,0,1);
        requestTask.execute(mHandler);
    }

    public static UpdateListener getUpdateListener() {
        return updateListener;
    }

    public static void setUpdateListener(UpdateListener updateListener1) {
        updateListener = updateListener1;
    }

    /**
     * 安装apk
     * @param file 文件对象
     * @param context 上下文赋值
     */
    public static void installApk(File file, Context context) {
        Intent intent = new Intent(Intent. ACTION_VIEW);
        // 没有在Activity环境下启动Activity,设置下面的标签
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 判断版本大于等于7.0
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.teltefen.zhelitou.fileprovider", file);
            // 授予读取该uri的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // 文件作为数据源
            uri = Uri.fromFile(file);

            // On older versions the installer receives a direct file path, and chmod 755 lets its
            // process read the file.
            String[] command = { "chmod", "755", file.getPath() };
            ProcessBuilder builder = new ProcessBuilder(command);
            try {
                builder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 设置类型和意图
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
