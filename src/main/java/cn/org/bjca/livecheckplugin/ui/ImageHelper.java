/*
 * Loads asset images as drawables. BitmapFactory is told they were drawn for xhdpi, so they are
 * scaled to the screen density recorded by init. Until init runs, the target density is xhdpi and
 * images load unscaled.
 */
package cn.org.bjca.livecheckplugin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * 加载 assets 中的检测图片；图片按 xhdpi 绘制，按屏幕密度缩放
 */
final class ImageHelper {

    /**
     * Static and shared, so one init call applies to every later load.
     */
    private static int targetDensity = DisplayMetrics.DENSITY_XHIGH;

    static void init(Context context) {
        targetDensity = context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 从不返回 null：读取失败时返回透明图
     */
    static Drawable loadAssetDrawable(Context context, String assetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = DisplayMetrics.DENSITY_XHIGH;
        // The scale factor is target density over source density. On a 480 dpi screen, a
        // 100-pixel-wide image becomes 150 pixels, since xhdpi is 320.
        options.inTargetDensity = targetDensity;
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on an I/O error or when the stream does not decode to an image.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    private ImageHelper() {
    }
}
