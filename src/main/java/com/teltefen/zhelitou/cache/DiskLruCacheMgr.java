/*
 * Keeps one DiskLruCache per CACHE_TYPE, each in its own subfolder of the app cache directory, and
 * stores strings as UTF-8 bytes under hashed keys. getString and putString go through getBytes and
 * putBytes, which are synchronized per instance and turn an IOException or a missing cache into
 * null or a no-op.
 */
package com.teltefen.zhelitou.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;
import com.teltefen.imageloader.util.Digester;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * 磁盘缓存管理，每种缓存类型一个实例，key经MD5后存储
 */
public class DiskLruCacheMgr {

    public enum CACHE_TYPE {
        STRING_CACHE, IMAGE_CACHE, OHTER_CACHE
    }

    /**
     * Each cache type may grow to 50 MiB (52,428,800 bytes) before its least recently used entries
     * are evicted.
     */
    private static final long MAX_SIZE = 50 * 1024 * 1024;
    private static final Map<CACHE_TYPE, DiskLruCacheMgr> instances = new EnumMap<CACHE_TYPE, DiskLruCacheMgr>(CACHE_TYPE.class);

    private DiskLruCache diskLruCache;

    private DiskLruCacheMgr(Context context, CACHE_TYPE type) {
        File dir = new File(context.getCacheDir(), type.name().toLowerCase());
        try {
            // Version 1 with one value per entry. If opening fails, diskLruCache stays null, so
            // every read returns null and every write does nothing.
            diskLruCache = DiskLruCache.open(dir, 1, 1, MAX_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized DiskLruCacheMgr getInstance(Context context, CACHE_TYPE type) {
        DiskLruCacheMgr mgr = instances.get(type);
        if (mgr == null) {
            // The application context is passed in where available, so the cached instance does
            // not hold an activity.
            mgr = new DiskLruCacheMgr(context.getApplicationContext() != null ? context.getApplicationContext() : context, type);
            instances.put(type, mgr);
        }
        return mgr;
    }

    /**
     * @return 缓存的字符串，没有时返回null
     */
    public String getString(String key) {
        byte[] bytes = getBytes(key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public void putString(String key, String value) {
        if (value != null) {
            putBytes(key, value.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * @return 缓存的数据，没有时返回null
     */
    public synchronized byte[] getBytes(String key) {
        if (diskLruCache == null || key == null) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get(Digester.hashUp(key));
            if (snapshot == null) {
                return null;
            }
            InputStream in = snapshot.getInputStream(0);
            // The buffer is sized from the stored length and filled in a loop, since one read may
            // return fewer bytes. If the stream ends early, the rest stays zero.
            byte[] bytes = new byte[(int) snapshot.getLength(0)];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            snapshot.close();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void putBytes(String key, byte[] value) {
        if (diskLruCache == null || key == null || value == null) {
            return;
        }
        try {
            DiskLruCache.Editor editor = diskLruCache.edit(Digester.hashUp(key));
            // edit returns null while another edit of the same key is open, and this write is then
            // skipped.
            if (editor == null) {
                return;
            }
            OutputStream out = editor.newOutputStream(0);
            out.write(value);
            out.close();
            editor.commit();
            // Flushing after each commit writes the journal to disk right away.
            diskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
