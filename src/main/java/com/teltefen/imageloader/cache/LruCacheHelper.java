/*
 * Static wrapper around a single shared LruCache of byte arrays, sized in bytes. openCache must
 * run before dump or load, which otherwise hit a null cache, and each openCache call discards
 * every earlier entry.
 */
package com.teltefen.imageloader.cache;

import android.util.LruCache;

public class LruCacheHelper {
    private static LruCache<String, byte[]> mCache;

    private LruCacheHelper() {
    }

    public static void openCache(int maxSize) {
        mCache = new LruCache<String, byte[]>(maxSize) {

            // 按字节数计算缓存大小
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }

        };
    }

    public static void dump(String key, byte[] bm) {
        mCache.put(key, bm);
    }

    public static byte[] load(String key) {
        return mCache.get(key);
    }

    public static void closeCache() {
    }
}
