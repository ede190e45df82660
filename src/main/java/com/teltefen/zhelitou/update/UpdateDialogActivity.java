/*
 * Shows the found update's version, size and description, and lets the user download it or
 * decline. Confirming deletes any cached package and starts a DownloadTask whose
 * UpdateDownloadListener installs the result. Declining exits the app for a forced update or
 * closes the screen otherwise, and in both cases then reports UPDATE_LATER to the shared listener.
 */
package com.teltefen.zhelitou.update;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltefen.library.util.AppManager;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.BaseActivity;
import com.jalvavio.util.CommonUtil;

import java.io.File;

public class UpdateDialogActivity extends BaseActivity implements View.OnClickListener {
    private UpdateInfo updateInfo =null;
    private TextView update_version,update_size,update_content;
    private Button update_btn_ok,update_btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        update_version =(TextView) findViewById(R.id.update_version);
        update_size =(TextView) findViewById(R.id.update_size);
        update_content =(TextView) findViewById(R.id.update_content);
        update_btn_ok =(Button) findViewById(R.id.update_btn_ok);
        update_btn_cancel =(Button) findViewById(R.id.update_btn_cancel);
        update_btn_ok.setOnClickListener(this);
        update_btn_cancel.setOnClickListener(this);
        Bundle bd= getIntent().getExtras();
        // The UpdateInfo arrives under the "updateInfo" key set by UpdateAgent.update. If it is
        // absent, the labels keep their layout text.
        updateInfo =(UpdateInfo) bd.getSerializable("updateInfo");
        if(updateInfo !=null) {
            update_version.setText(String.format("最新版本：%1$s", updateInfo.getVersion()));
            update_size.setText(String.format("新版本大小：%1$s", updateInfo.getSize()));
            update_content.setText(updateInfo.getDescription());
            // A forced update hides cancel, so downloading is the only choice left on screen.
            if(updateInfo.isForce()){
                update_btn_cancel.setVisibility(View.GONE);
            }else{
                update_btn_cancel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consuming Back keeps the screen from being dismissed without pressing one of the
            // buttons.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_btn_ok) {
            UpdateDownloadListener updateDownloadListener = new UpdateDownloadListener(this);
            // 删除已经存在的APK文件
            File outputFile = new File(mContext.getCacheDir(), "zhelitou.apk");
            CommonUtil.deleteFile(outputFile);
            // 从网络下载最新的 APK
            DownloadTask downloadTask = new DownloadTask(this, outputFile);
            // The listener must be attached before execute so that every callback goes to it
            // instead of DownloadTask's own dialog.
            downloadTask.setDownloadListener(updateDownloadListener);
            downloadTask.execute(updateInfo.getUrl());
        } else if (id == R.id.update_btn_cancel) {
            // Both branches fall through to the UPDATE_LATER notification, which runs after finish
            // or AppExit has been requested.
            if(updateInfo.isForce()){
                AppManager.getAppManager().AppExit(this);
            }else{
                this.finish();
            }
            //不更新
            if(UpdateAgent.getUpdateListener()!=null)
            {
                UpdateAgent.getUpdateListener().onUpdateReturned(UpdateStatus.UPDATE_LATER, updateInfo);
            }
        }

    }
}
