/*
 * Builds QR code bitmaps with zxing. Content and hints go into QRCodeWriter, the resulting
 * BitMatrix is painted pixel by pixel in two colours, and the pixels are copied into an ARGB_8888
 * Bitmap. The short overload fixes UTF-8 text, error correction level H and black on white. Both
 * methods return null for empty content, negative sizes or a zxing encoding failure.
 */
package com.jalvavio.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 用于生产二维码，使用zxing
 */
public class QRCodeUtil {

    /**
     * 生成一个二维码
     *
     * @param url  链接
     * @param width 图片宽度
     * @param height 图片高度
     * @param padding 边界空白大小
     * @return bitmap
     */
    public static Bitmap createQRCodeBitmap(String url, int width, int height, int padding) {
        return createQRCodeBitmap(url, width, height, "UTF-8", "H", padding, Color.BLACK, Color.WHITE);
    }

    /**
     * 生成一个彩色二维码
     *
     * @param content      图片文字内容
     * @param width        图片宽度
     * @param height       图片高度
     * @param character_set 二维码内容字符编码格式
     * @param error_level     二维码纠错等级
     * @param margin       边界空白大小
     * @param color_black  自定义二维码颜色
     * @param color_white  自定义二维码背景色
     * @return 二维码图片bitmap
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String character_set, String error_level, int margin, int color_black, int color_white) {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // 宽和高>=0
        if (width < 0 || height < 0) {
            return null;
        }

        try {
            /** 1.设置二维码相关配置，生成BitMatrix(位矩阵)对象 */
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();

            if (!TextUtils.isEmpty(character_set)) {
                // 字符转码格式设置
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }

            // error_level must name an ErrorCorrectionLevel constant (L, M, Q or H); any other
            // text throws IllegalArgumentException, which the WriterException catch does not
            // handle.
            if (!TextUtils.isEmpty(error_level)) {
                // 容错级别设置
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(error_level));
            }

            // 空白边距设置
            hints.put(EncodeHintType.MARGIN, margin);

            /** 生成二维码 */
            QRCodeWriter writer = new QRCodeWriter();
            // margin is the quiet-zone width in QR modules and is set even when it is 0. zxing
            // scales the code to fit width×height, and the loops below read only that requested
            // area.
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            /** 2.将BitMatrix(位矩阵)对象转换成bitmap图片 */
            int[] pixels = new int[width * height];
            // Pixels are stored row-major with stride width: with width 3, point (x=2, y=1) lands
            // at index 1*3+2 = 5.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // 该为是矩阵中是否转化为像素
                    if(bitMatrix.get(x, y)){
                        pixels[y * width + x] = color_black;
                    }else{
                        pixels[y * width + x] = color_white;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Offset 0 and stride width match the row-major layout filled above.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
            }
    }




}
