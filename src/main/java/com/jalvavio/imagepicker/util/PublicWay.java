/*
 * Three parallel arrays indexed by picture slot, shared statically across screens such as
 * GalleryActivity.
 */
package com.jalvavio.imagepicker.util;

/**
 * 已选图片的共享状态，按位置存放
 */
public class PublicWay {

    /** 位置上是否已有上传成功的图片 */
    public static boolean[] selectPicList = new boolean[0];
    /** 位置上图片的服务器地址 */
    public static String[] selectPicListURL = new String[0];
    /** 位置上图片的本地信息 */
    public static ImageItem[] tempSelectBitmap = new ImageItem[0];

    /**
     * Replaces all three arrays with fresh ones of the same length, discarding every earlier
     * selection; a negative size throws NegativeArraySizeException.
     */
    public static void setSelectPicListSize(int size) {
        selectPicList = new boolean[size];
        selectPicListURL = new String[size];
        tempSelectBitmap = new ImageItem[size];
    }
}
