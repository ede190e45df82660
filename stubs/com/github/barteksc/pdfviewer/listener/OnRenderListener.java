// 替身：android-pdf-viewer 的 com.github.barteksc.pdfviewer.listener.OnRenderListener。
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}
