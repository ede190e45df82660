/*
 * Shows a layout chosen by the caller through the "view_layout" extra inside a container and acts
 * as a modal. In onCreate, views get string tags, and onClick dispatches on those tags. A tap on
 * the container returns result 1 with a back flag. The call layout places a phone call after a
 * CALL_PHONE permission check. The bind-card layout opens UserinfoActivity and closes this screen
 * if a customer number is then stored.
 */
package com.teltefen.zhelitou.reader;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.teltefen.library.task.LoginTask;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.PermissionUtils;

/**
 * 模态对话框
 */
public class ModalActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Sent as the "back_flag" extra with result code 1 when the container is tapped.
     */
    public static final String BACK_FLAG = "back_from_ModalActivity";
    private static final int PERMISSION_REQUEST_CODE_CALL_PHONE = 1000;
    private LinearLayout modal_parent;
    private int view_layout; //放入 modal_parent 下的布局资源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modal_activity);
        // getExtras() is used without a null check, so callers must always supply extras.
        Bundle bundle = getIntent().getExtras();

        modal_parent = (LinearLayout) this.findViewById(R.id.modal_parent);
        modal_parent.setTag("modal_parent");
        modal_parent.setOnClickListener(this);

        // A missing key reads as 0, which leaves only the empty container.
        view_layout = bundle.getInt("view_layout");

        if(view_layout == 0){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated against modal_parent to get layout params but not attached, then added by
        // addView.
        View view = inflater.inflate(view_layout,modal_parent,false);
        modal_parent.addView(view);
        //拦截事件下传
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //添加子控件tag监听
        if(R.layout.call_view == view_layout){
            // Tags rather than ids identify the clickable children; onClick compares these exact
            // strings.
            LinearLayout ll_call = (LinearLayout)view.findViewById(R.id.layout_call);
            LinearLayout ll_cancel = (LinearLayout)view.findViewById(R.id.layout_cancel);
            ll_call.setTag("call_layout_call");
            ll_cancel.setTag("call_layout_cancel");
            ll_call.setOnClickListener(this);
            ll_cancel.setOnClickListener(this);
        }

        if(R.layout.tip_bindcard_view == view_layout){
            LinearLayout ll_bindcard = (LinearLayout)view.findViewById(R.id.layout_bindcard);
            ll_bindcard.setTag("tip_bindcard_layout_bindcard");
            ll_bindcard.setOnClickListener(this);
        }

        if(R.layout.tip_bindcard_view_nojump == view_layout){
            LinearLayout ll_bindcard = (LinearLayout)view.findViewById(R.id.layout_sure);
            ll_bindcard.setTag("tip_bindcard_layout_bindcard_nojump");
            ll_bindcard.setOnClickListener(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding with (0, 0) right after finish removes the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if("modal_parent".equals(v.getTag())){
            //回传参数
            Intent intent = new Intent();
            intent.putExtra("back_flag",BACK_FLAG);
            setResult(1,intent);
            finish();
        }else  if("call_layout_call".equals(v.getTag())){
            String[] permissionManifest = PermissionUtils.checkPermission(mContext, new String[] {
                    Manifest.permission.CALL_PHONE });
            // A non-empty array from checkPermission leads straight to callPhone; otherwise API 23
            // and later asks at runtime and older versions show a settings hint.
            if(permissionManifest != null && permissionManifest.length > 0) {
                callPhone();
            }else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[] {
                            Manifest.permission.CALL_PHONE }, PERMISSION_REQUEST_CODE_CALL_PHONE);
                }else {
                    PermissionUtils.askForPermission(mContext, "请为浙里投应用设置电话权限");
                }
            }
        }
        else if("call_layout_cancel".equals(v.getTag())){
            finish();
        }else if("tip_bindcard_layout_bindcard".equals(v.getTag())){
            startActivityForResult(new Intent(this, UserinfoActivity.class),65004);
        }else if("tip_bindcard_layout_bindcard_nojump".equals(v.getTag())){
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case PERMISSION_REQUEST_CODE_CALL_PHONE: {
                // Only a granted first entry places the call; a null, empty or denied result shows
                // the settings hint instead.
                if(grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    PermissionUtils.askForPermission(mContext, "请为浙里投应用设置电话权限");
                }else {
                    callPhone();
                }

                break;
            }
        }
    }

    private void callPhone() {
        // ACTION_CALL dials at once and needs CALL_PHONE; any exception, such as a
        // SecurityException, is only printed.
        try {
            Intent intent = new Intent(
                    Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==65004){
            //已绑卡
            SharedPreferences userInfo = this.getSharedPreferences(LoginTask.USER_INFO_KEY, 0);
            // When UserinfoActivity returns, a stored customer number other than the "-1" default
            // closes the modal; otherwise it stays open.
            if(!"-1".equals(userInfo.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1"))){
                finish();
            }
        }
    }
}
