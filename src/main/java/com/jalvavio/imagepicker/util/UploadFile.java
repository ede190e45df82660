/*
 * Describes an uploaded file by the name it was uploaded with and a path built from its server id.
 */
package com.jalvavio.imagepicker.util;

/**
 * 上传到文件服务器后的文件信息
 */
public class UploadFile {

    /** 文件在文件服务器上的相对路径，以"/"开头 */
    private String fileURL;
    private String fileName;

    public UploadFile(String uuid, String fileName) {
        // The id is prefixed with a slash, e.g. "abc" becomes "/abc"; a null id becomes "/null".
        this.fileURL = "/" + uuid;
        this.fileName = fileName;
    }

    public String getFileURL() {
        return fileURL;
    }

    public String getFileName() {
        return fileName;
    }
}
