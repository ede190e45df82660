/*
 * Pairs an id with a local file path; GalleryActivity reads only the path, through getImagePath,
 * to decode its preview.
 */
package com.jalvavio.imagepicker.util;

/**
 * 一张已选图片
 */
public class ImageItem {

    private String imageId;
    private String imagePath;

    public ImageItem(String imageId, String imagePath) {
        this.imageId = imageId;
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
