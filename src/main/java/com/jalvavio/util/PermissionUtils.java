/*
 * Permission helpers. checkCameraPermission tests camera access by actually opening the camera.
 * checkPermission returns which of the given permissions the package holds. askForPermission shows
 * a two-button dialog whose positive button sends the user to the app's permission settings page.
 */
package com.jalvavio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.view.Tips2ButtonDailog;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * 只检测相机权限
     */
    public static boolean checkCameraPermission() {
        try {
            // Opening and at once releasing the camera shows it can be used right now; any
            // exception, including the camera being held elsewhere or absent, is reported as
            // false.
            Camera camera = Camera.open();
            camera.release();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 检测所给的权限列表中，存在的权限, 返回存在的权限名字列表
     * @param permissionArray 为空时，返回空数组
     * @return String[], 存在的权限名数组
     */
    public static String[] checkPermission(Context context, String[] permissionArray) {
        List<String> permissionList = new ArrayList<>();
        if (permissionArray == null || permissionArray.length == 0) {
            return permissionList.toArray(new String[permissionList.size()]);
        }

        // 判断权限是否打开
        for (String permissionName : permissionArray) {
            // Asks the package manager rather than making a runtime request, so it never prompts
            // the user; granted names keep their input order, and duplicates stay duplicated.
            int rc = context.getPackageManager().checkPermission(permissionName, context.getPackageName());
            if (rc == PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissionName);
            }
        }
        return permissionList.toArray(new String[permissionList.size()]);
    }

    /**
     * 某权限未授权时，弹框请求开启授权
     * @param message 提示内容
     */
    public static void askForPermission(Context fContext, String message) {
        TipsDailogUtil.showTipsDialog(fContext, message,
                new Tips2ButtonDailog.ButtonOnClickListener() {

                    @Override
                    public void onPositiveButtonClick(View contentView) {
                        // PermissionPageUtils chooses the settings screen to open; the negative
                        // button does nothing here.
                        if (fContext != null) {
                            new PermissionPageUtils(fContext).jumpPermissionPage();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(View contentView) {

                    }
                }, "\u53bb\u6388\u6743", "\u53d6\u6d88");
    }
}
