/*
 * Requests the permissions listed under "PermissionList" in the intent's "Message" bundle. When
 * the result arrives, it passes the grant array to the static permissionCallback, if set, and
 * closes. A missing bundle or list becomes a request for an empty array.
 */
package cn.org.bjca.identifycore.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import cn.org.bjca.identifycore.callback.PermissionCallBack;

/**
 * 申请 "Message" 中 "PermissionList" 所列权限，结果回调 permissionCallback 后关闭
 */
public class RequestCameraPermissionActivity extends Activity {

    /**
     * Passed to requestPermissions; onRequestPermissionsResult never compares against it.
     */
    private static final int REQUEST_CODE = 0x101;

    public static PermissionCallBack permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("Message");
        String[] permissions = bundle == null ? null : bundle.getStringArray("PermissionList");
        ActivityCompat.requestPermissions(this, permissions == null ? new String[0] : permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result that reaches this activity is forwarded whatever its request code, with
        // grantResults passed through unchanged.
        if (permissionCallback != null) {
            permissionCallback.onPermissionResult(grantResults);
        }
        finish();
    }
}
