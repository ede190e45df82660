/*
 * Supports sharing screenshots. A ContentObserver watches a media store image URI, picks the
 * newest row, and if it is a recent screenshot path opens the share screen with that path.
 * mergeBitmap builds the shared image by appending a white strip with a QR code and a caption
 * below the screenshot. Without read permission the observer only requests it and leaves hasChange
 * set, so the hosting Activity must call doHandleMediaContentChange once permission is granted.
 */
package com.jalvavio.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.reader.SceenShotShareActivity;

/**
 * 截屏分享：监听系统截屏，把截图与二维码合成后分享
 */
public class ScreenShotShareHelper {

    /**
     * 分享图上二维码的内容
     */
    public static String getQRCodeUrl() {
        return SdkUtil.WAP_ROOT;
    }

    /**
     * 在截图下方拼接一条白底，右侧放二维码
     *
     * @param qrCodeWidth 二维码区域边长（px）
     */
    public static Bitmap mergeBitmap(Context context, Bitmap shot, Bitmap qrCode, int qrCodeWidth) {
        // The output is as wide as the shot and taller by one QR square, e.g. a 1080×1920 shot
        // with qrCodeWidth 300 gives 1080×2220.
        Bitmap result = Bitmap.createBitmap(shot.getWidth(), shot.getHeight() + qrCodeWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(shot, 0, 0, null);
        // Centers the QR image inside the bottom-right square: a 260×260 code in a 300 square
        // lands at x = 1080 − 300 + 20 = 800 and y = 1920 + 20 = 1940.
        canvas.drawBitmap(qrCode, shot.getWidth() - qrCodeWidth + (qrCodeWidth - qrCode.getWidth()) / 2f,
                shot.getHeight() + (qrCodeWidth - qrCode.getHeight()) / 2f, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(51, 51, 51));
        paint.setTextSize(CommonUtil.dp2px(context, 14));
        // The caption starts 20dp from the left, with its baseline at the vertical middle of the
        // strip.
        canvas.drawText("长按识别二维码", CommonUtil.dp2px(context, 20), shot.getHeight() + qrCodeWidth / 2f, paint);
        return result;
    }

    /**
     * 监听媒体库图片变化，发现新截图时打开分享页。
     * 没有存储权限时先申请（内部存储请求码1，外部存储2），授权后由Activity调用doHandleMediaContentChange
     */
    public static class MediaContentObserver extends ContentObserver {

        /**
         * Matched against the lowercased file path; only paths containing one of these words count
         * as screenshots.
         */
        private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "截屏", "截图"};

        private final Uri mContentUri;
        private final Context mContext;
        /**
         * Set on every change and cleared only when handling runs. After a permission prompt, the
         * host can therefore see that a change is still pending.
         */
        private boolean hasChange = false;
        /**
         * The path last opened for sharing; repeated change notifications for the same file open
         * the share screen only once.
         */
        private String mLastSharedPath;

        public MediaContentObserver(Uri contentUri, Handler handler, Context context) {
            super(handler);
            mContentUri = contentUri;
            mContext = context;
        }

        public boolean isHasChange() {
            return hasChange;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            hasChange = true;
            // The permission check applies only on API 23+ and only when the context is an
            // Activity; otherwise handling proceeds directly.
            if (Build.VERSION.SDK_INT >= 23 && mContext instanceof Activity
                    && mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The request code tells the host which URI raised the change: 1 for the internal
                // images URI, 2 for any other.
                int requestCode = MediaStore.Images.Media.INTERNAL_CONTENT_URI.equals(mContentUri) ? 1 : 2;
                ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                return;
            }
            doHandleMediaContentChange();
        }

        public void doHandleMediaContentChange() {
            hasChange = false;
            Cursor cursor = null;
            try {
                // Rows are sorted newest first by DATE_ADDED, and only that first row is examined.
                cursor = mContext.getContentResolver().query(mContentUri,
                        new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                        null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
                if (cursor == null || !cursor.moveToFirst()) {
                    return;
                }
                String path = cursor.getString(0);
                // DATE_ADDED is in seconds, which is why the current time is divided by 1000
                // before comparing. A row added at t and checked at t+12 is skipped.
                long dateAdded = cursor.getLong(1);
                // 只处理10秒内新增的截图
                if (path == null || path.equals(mLastSharedPath)
                        || Math.abs(System.currentTimeMillis() / 1000 - dateAdded) > 10) {
                    return;
                }
                String lower = path.toLowerCase();
                for (String keyword : KEYWORDS) {
                    if (lower.contains(keyword)) {
                        // Recorded before launching, so a second notification for this file is
                        // ignored.
                        mLastSharedPath = path;
                        Intent intent = new Intent(mContext, SceenShotShareActivity.class);
                        intent.putExtra("share_image_path", path);
                        mContext.startActivity(intent);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
