/*
 * Turns an image Uri from a picker into a filesystem path by one of three routes. A file: Uri
 * already holds the path. A media-documents Uri is resolved by taking the part of its document id
 * after the last colon and looking up that _ID in the external images table. Any other content:
 * Uri is queried for its DATA column directly. Every lookup goes through getDataColumn, and all
 * other schemes, or failed lookups, give null.
 */
package com.jalvavio.imagepicker.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把相册返回的Uri解析成图片文件的绝对路径
 */
public class UriPaser {

    /**
     * @return 文件绝对路径，无法解析时返回null
     */
    public static String getImageAbsolutePath(Activity context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Checked before the plain content branch because document Uris also use the content
        // scheme but cannot be queried for the DATA column directly.
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 文档id形如 image:123
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Taking the last element means an id with no colon is used whole as the row id.
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{split[split.length - 1]});
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Reads the DATA column of the first matching row only; query errors are printed and turned
     * into null, and the cursor is closed on every path.
     */
    private static String getDataColumn(Activity context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
