/*
 * Receives DownloadTask's start, percent progress and result-with-file stages.
 */
package com.teltefen.zhelitou.update;

import java.io.File;

public interface DownloadListener {
    void onPreExecute();
    void onProgressUpdate(Integer... values);
    void onPostExecute(String result, File outputFile);
}
