// 替身：xUtils 2.x 的 com.lidroid.xutils.BitmapUtils。
// display 在后台线程用 HTTP 取图、解码，回到主线程放进 View（ImageView 设图片，其他 View 设背景）；替身不做缓存。
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public <T extends View> void display(final T container, final String uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A plain file path fails to open here and is only logged, while xUtils also
                    // loads local files.
                    HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    final Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                    if (bitmap == null) {
                        return;
                    }
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            if (container instanceof ImageView) {
                                ((ImageView) container).setImageBitmap(bitmap);
                            } else {
                                container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w("BitmapUtils", "加载图片失败 " + uri, e);
                }
            }
        }).start();
    }

    /**
     * This is empty, as nothing is cached; xUtils drops the URI's image from its caches.
     */
    public void clearCache(String uri) {
    }
}
