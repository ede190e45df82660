/*
 * Loads remote images into ImageViews through a lazily created shared ImageLoader, and rewrites
 * local image files. It can re-encode a file at a chosen quality, read its EXIF rotation and
 * rotate a Bitmap to match, or save a Bitmap as JPEG. The file-writing paths end in saveBitmap,
 * which overwrites the target path and only prints failures, so callers get no sign that a write
 * failed.
 */
package com.jalvavio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.teltefen.imageloader.ImageLoader;
import com.teltefen.imageloader.util.BitmapLoadCallback;

import java.io.FileOutputStream;

/**
 * 图片工具：网络加载、压缩、旋转、保存
 */
public class ImageUtils {

    /**
     * Created on the first loadImageFromUrl call and shared by all later calls. It is built from
     * the application context, so it does not keep the first caller's Activity alive.
     */
    private static ImageLoader imageLoader;

    /**
     * 异步加载网络图片（内存、磁盘缓存）并显示到view
     */
    public static void loadImageFromUrl(Context context, String url, ImageView view) {
        // Only creation is locked, so concurrent first calls build one loader; the load below runs
        // outside the lock.
        synchronized (ImageUtils.class) {
            if (imageLoader == null) {
                imageLoader = new ImageLoader(context.getApplicationContext());
            }
        }
        imageLoader.load(view, url, new BitmapLoadCallback() {
            @Override
            public void onLoadFinished(ImageView imageView, Bitmap bitmap) {
                // A failed load leaves whatever the view already shows.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 按质量重新压缩图片，覆盖原文件
     */
    public static void compressImage(String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        // The extension check ignores case, so "A.PNG" stays PNG; every other extension is
        // re-encoded as JPEG, where quality 0–100 takes effect.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        saveBitmap(bitmap, path, format, quality);
    }

    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 读取图片EXIF中的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag defaults to normal. Any value other than the three plain
            // rotations, including mirrored ones, falls through to 0, as does an unreadable file.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // For a null bitmap or angle 0 the input object itself is returned, not a copy.
        if (bitmap == null || angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Produces a new filtered Bitmap; for 90 or 270 the width and height swap, e.g. 400×300
        // becomes 300×400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把bitmap保存为JPG文件
     */
    public static void saveBmpToPath(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Any exception is printed and swallowed, so a failed write is silent to both compressImage
     * and saveBmpToPath.
     */
    private static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(format, quality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
