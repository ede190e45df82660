/*
 * Static helpers for files under a caller-given directory: recursive delete, directory and file
 * creation, UTF-8 writing, and reading a whole file as text or as raw bytes. Both readers go
 * through one private reader that turns a missing or unreadable file into null instead of an
 * exception.
 */
package cn.org.bjca.identifycore.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * CTID 目录（应用私有目录下）的文件读写
 */
public final class FileUtils2 {

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. A plain file or a
     * missing path gives null from listFiles and is just deleted. Every failure is silently
     * ignored.
     */
    public static void deletePath(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deletePath(child.getPath());
            }
        }
        file.delete();
    }

    public static void makeDirectory(String path) {
        new File(path).mkdirs();
    }

    public static File createFile(File dir, String relPath) {
        File file = new File(dir, relPath);
        // Parents are made first so createNewFile does not fail on a missing path. An existing
        // file is left untouched and still returned.
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void appendToFile(File file, String content, boolean append) {
        // Null content returns before the stream opens, so even with append false the file is not
        // truncated.
        if (content == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取 dir 下的文本文件，不存在时返回 null
     */
    public static String readExternalFile(File dir, String relPath) {
        byte[] bytes = readBytes(dir, relPath);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * 读取 dir 下保存 Base64 文本的文件，返回其原始字节（由调用方解码）
     */
    public static byte[] readExternalFileBase64(File dir, String relPath) {
        return readBytes(dir, relPath);
    }

    private static byte[] readBytes(File dir, String relPath) {
        File file = new File(dir, relPath);
        try {
            return file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private FileUtils2() {
    }
}
