/*
 * Loads image bytes into an ImageView through three tiers: a static in-memory LRU cache, a disk
 * cache, then an HTTP download on AsyncTask's thread pool. Every tier hands its bytes to setImage,
 * which posts decoding to the view's thread and then either fills the view (when its tag equals
 * the URL) or calls the callback. Downloads are tracked in taskMap by URL so that cancel and close
 * can stop them. A successful download is written back to both caches on a background pool. The
 * memory cache is static, so constructing any loader reopens it for every loader.
 */
package com.teltefen.imageloader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.teltefen.imageloader.cache.LruCacheHelper;
import com.teltefen.imageloader.util.BitmapLoadCallback;
import com.teltefen.imageloader.util.NetworkAdministrator;
import com.teltefen.zhelitou.cache.DiskLruCacheMgr;
import com.teltefen.zhelitou.common.ThreadPoolManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 图片异步加载类
 *
 */
public class ImageLoader {

    /**
     * One sixth of the VM heap limit, counted in bytes by LruCacheHelper's sizeOf; for example, a
     * 192 MB limit gives a 32 MB cache.
     */
    private static final int MEMORY_CACHE_SIZE_LIMIT = (int) (Runtime.getRuntime().maxMemory() / 6);

    private DiskLruCacheMgr diskLruCacheMgr = null;

    /**
     * Download tasks keyed by URL. A second load of the same uncached URL overwrites the entry, so
     * cancel then reaches only the newest task.
     */
    private HashMap<String, AsyncTask> taskMap = new HashMap<>();


    public ImageLoader(Context context) {
        initMemoryCache();
        diskLruCacheMgr = DiskLruCacheMgr.getInstance(context, DiskLruCacheMgr.CACHE_TYPE.IMAGE_CACHE);
    }

    /*
    初始化内存缓存
     */
    private void initMemoryCache() {
        LruCacheHelper.openCache(MEMORY_CACHE_SIZE_LIMIT);
    }

    /*
    加载图片
     */
    public void load(final ImageView imageView, final String url, final BitmapLoadCallback callback) {
        //首先从内存中加载
        if (loadImageFromMemory(imageView, url, callback)) {
            // A memory hit ends here, so the disk and the network are never touched.
            return;
        }

        //从文件系统中加载
        if (loadImageFromDisk(imageView, url, callback)) {
            // A disk hit has already been copied into memory, so the next load of this URL stops
            // at the memory tier.
            return;
        }

        //从互联网加载
        loadFromInternet(imageView, url, callback);
    }

    /*
    取消加载任务
     */
    public void cancel(String str) {
        // An unknown or already finished URL yields null and is ignored.
        AsyncTask task = taskMap.remove(str);
        if (null != task) {
            // Passing true interrupts the worker thread if the download is already running.
            task.cancel(true);
        }
    }

    /*
    从内存中加载图片
     */
    private boolean loadImageFromMemory(ImageView imageView, String url, BitmapLoadCallback callback) {
        byte[] bitmap = LruCacheHelper.load(url);
        if (null != bitmap) {
            setImage(imageView, bitmap, url, callback);
            return true;
        }
        return false;
    }

    /*
    从物理设备中加载图片
     */
    private boolean loadImageFromDisk(ImageView imageView, String url, BitmapLoadCallback callback) {
        byte[] bitmapByte = diskLruCacheMgr.getBytes(url);
        // An empty array counts as a miss, so the loader falls through to the network instead of
        // showing nothing.
        if (null != bitmapByte && bitmapByte.length > 0) {
            setImage(imageView, bitmapByte, url, callback);

            //加载到内存缓存中
            LruCacheHelper.dump(url, bitmapByte);
            return true;
        }
        return false;
    }

    /*
    从网络上加载图片
     */
    private void loadFromInternet(ImageView imageView, String url, BitmapLoadCallback callback) {
        DownloadImageTask downloadImageTask = new DownloadImageTask(imageView, callback);
        // The task is registered before it starts, so cancel can reach it while it runs.
        taskMap.put(url, downloadImageTask);
        // THREAD_POOL_EXECUTOR lets several downloads run at once instead of queuing on
        // AsyncTask's serial default.
        downloadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    //将文件放到内存中去
    private void putImageIntoMemoryCache(String url, byte[] bmp) {
        LruCacheHelper.dump(url,bmp);
    }

    private void setImage(final ImageView imageView, final byte[] bitmap, final String url, final BitmapLoadCallback callback) {
        // Posting runs decoding and display on the thread that owns the view, whatever thread
        // called.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // Without a callback, the view is set only when its tag equals the URL, so a view
                // that has been reused for another URL keeps its image. Null bytes leave the view
                // unchanged.
                if (null == callback) {
                    if (imageView.getTag() != null) {
                        if (imageView.getTag().equals(url)) {
                            if (null != bitmap) {
                                imageView.setImageBitmap(BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length));
                            }
                        }
                    }
                } else {
                    // With a callback, the tag check is skipped, and a failed load still reports a
                    // null bitmap.
                    if (null != bitmap) {
                        callback.onLoadFinished(imageView, BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length));
                    } else {
                        callback.onLoadFinished(imageView, null);
                    }
                }
            }
        });
    }

    /*
    关闭加载
     */
    public void close() {
        // Cancels every tracked download but leaves the entries in taskMap.
        Set<Map.Entry<String, AsyncTask>> entries = taskMap.entrySet();
        Iterator<Map.Entry<String, AsyncTask>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            iterator.next().getValue().cancel(true);
        }
        LruCacheHelper.closeCache();
    }


    /*
    下载图片异步任务
    params:     下载的链接
    progress:   下载进度
    result:     下载的图片
     */
    class DownloadImageTask extends AsyncTask<String, Void, byte[]> {

        private final ImageView parent;
        private final BitmapLoadCallback callback;
        /**
         * Set in doInBackground and read in onPostExecute to key both caches and taskMap.
         */
        private String url;

        public DownloadImageTask(ImageView imageView, BitmapLoadCallback callback) {
            super();
            this.parent = imageView;
            this.callback = callback;
        }

        @Override
        protected byte[] doInBackground(String... strings) {
            url = strings[0];
            // Null when the request fails or the status is not 200.
            byte[] bytes = NetworkAdministrator.getFileByteFromUrl(url);
            return bytes;
        }

        @Override
        protected void onPostExecute(final byte[] imageBytes) {
            // Runs for null results too, so a callback is told about failures.
            setImage(parent, imageBytes, url, callback);

            if (null != imageBytes && imageBytes.length > 0 && !isCancelled()) {
                // Cache writes go to a separate pool so that disk I/O stays off the thread that
                // runs onPostExecute.
                ThreadPoolManager.getThreadPool().submit(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        putImageIntoMemoryCache(url, imageBytes);
                        diskLruCacheMgr.putBytes(url, imageBytes);
                        return null;
                    }
                });


            }
            // Dropping the finished task means cancel and close no longer reach it.
            if (taskMap.containsKey(url)) {
                taskMap.remove(url);
            }

        }
    }
}
