/*
 * Helpers for picked image files: saving a Bitmap into the app cache, measuring a file in
 * megabytes, and checking by content whether a file is JPEG or PNG.
 */
package com.jalvavio.imagepicker.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 图片文件工具
 */
public class FileUtils {

    /**
     * 把bitmap保存为缓存目录下的PNG文件，返回其绝对路径，失败返回null
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        // A file with the same name in the cache directory is overwritten.
        File file = new File(context.getCacheDir(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件大小，单位M
     */
    public static double getFileSize(String path) {
        // Bytes divided twice by 1024, e.g. 3145728 bytes gives 3.0; a missing file gives 0
        // because File.length returns 0 for it.
        return new File(path).length() / 1024.0 / 1024.0;
    }

    /**
     * 是否为允许上传的格式（jpg、png）：按文件头判断，调用方常把相册图片先复制成 .jpg 再检查
     */
    public static boolean isAuthorizedType(String path) {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            // Fewer than four bytes read, or any open or read error, counts as not allowed.
            if (in.read(head) < 4) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // JPEG data starts with bytes FF D8 and PNG data with 0x89 followed by "PNG", so the file
        // extension plays no part.
        boolean jpg = (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8;
        boolean png = (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
        return jpg || png;
    }
}
