/*
 * Downloads one URL into a given file on a background thread, reporting percent progress and an
 * outcome string. doInBackground returns null on success or an error text otherwise. The UI-thread
 * callbacks then either drive a built-in progress dialog and toast, or, when a DownloadListener is
 * set, forward every stage to it instead.
 */
package com.teltefen.zhelitou.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private File outputFile;
    /**
     * Set this before execute(): onPreExecute chooses the dialog or the listener path, and the
     * later callbacks assume the same path, because the dialog is only created when this is null.
     */
    private DownloadListener downloadListener = null;
    private ProgressDialog mProgressDialog;

    public DownloadTask(Context context, File outputFile) {
        this.context = context;
        this.outputFile = outputFile;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(sUrl[0]);
            if (!"https".equals(url.getProtocol())) {
                urlConnection = (HttpURLConnection)url.openConnection();
            } else {
                urlConnection = (HttpsURLConnection) url.openConnection();
            }
            urlConnection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "Server returned HTTP " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage();

            // this will be useful to display download percentage might be -1: server did not report the length
            int fileLength = urlConnection.getContentLength();

            // download the file
            input = urlConnection.getInputStream();
            // The file is opened only after the 200 check, so an error response returns before
            // anything is written. The finally block still disconnects.
            output = new FileOutputStream(this.outputFile);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // Reads in 4096-byte chunks. With a 10000-byte body, total is 8192 after two reads and
            // the published value is 8192*100/10000 = 81. total is a long, so total*100 stays
            // exact for large files. When the length is unknown (-1), nothing is published and the
            // dialog stays indeterminate.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress
                if (fileLength > 0) {
                    // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL or an empty argument array, becomes the
            // returned message. onPostExecute treats it as an error because it is non-null.
            return e.toString();
        } finally {
            // Streams are closed before disconnect, so the connection is released last. Close
            // failures are ignored and do not change the result.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {}

            if (urlConnection != null)
                urlConnection.disconnect();
        }
        // null tells onPostExecute the download completed.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.downloadListener == null) {
            mProgressDialog = new ProgressDialog(this.context);
            mProgressDialog.setMessage("正在下载");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } else {
            this.downloadListener.onPreExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (this.downloadListener == null) {
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        } else {
            this.downloadListener.onProgressUpdate(progress);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (this.downloadListener == null) {
            mProgressDialog.dismiss();
            if (result != null)
                Toast.makeText(this.context,"文件下载错误: " + result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(this.context,"文件下载完成", Toast.LENGTH_SHORT).show();
        } else {
            this.downloadListener.onPostExecute(result, this.outputFile);
        }
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
