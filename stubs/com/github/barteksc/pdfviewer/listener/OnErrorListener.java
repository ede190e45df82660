// 替身：android-pdf-viewer 的 com.github.barteksc.pdfviewer.listener.OnErrorListener。
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
