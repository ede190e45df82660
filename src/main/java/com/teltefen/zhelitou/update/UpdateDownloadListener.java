/*
 * Shows a progress dialog for an update download, then installs the package on success or shows
 * the error text otherwise.
 */
package com.teltefen.zhelitou.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.io.File;

public class UpdateDownloadListener implements DownloadListener {
    private Context context;
    private ProgressDialog mProgressDialog;

    public UpdateDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        // A new dialog is created for each download. The other two callbacks use it, so
        // onPreExecute must run first, as DownloadTask ensures.
        mProgressDialog = new ProgressDialog(this.context);
        mProgressDialog.setMessage("正在下载");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        // if we get here, length is known, now set indeterminate to false
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        // values[0] is the 0 to 100 percentage computed in DownloadTask.
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    public void onPostExecute(String result, File outputFile) {
        mProgressDialog.dismiss();
        // A non-null result is DownloadTask's error message; null means the file is complete.
        if (result != null) {
            Toast.makeText(context,"文件下载错误: " + result, Toast.LENGTH_LONG).show();
        } else {
            UpdateAgent.installApk(outputFile, this.context);
        }
    }
}
