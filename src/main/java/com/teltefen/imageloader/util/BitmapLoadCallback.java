package com.teltefen.imageloader.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载完成的回调函数，
 * @param   imageView 要加载的imageView
 * @param   bitmap 加载好的图片
 */
public interface BitmapLoadCallback {
    /**
     * Runs on the view's thread; bitmap is null when the download failed.
     */
    void onLoadFinished(ImageView imageView, Bitmap bitmap);
}
