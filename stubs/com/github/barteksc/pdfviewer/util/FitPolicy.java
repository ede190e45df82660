// 替身：android-pdf-viewer 的 com.github.barteksc.pdfviewer.util.FitPolicy。
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
