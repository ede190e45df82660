/*
 * Fetches a URL's bytes with a disk cache in front. On a cache hit, download calls the callback at
 * once on the calling thread. On a miss, a new thread fetches the bytes and caches any non-empty
 * result under the URL. It then posts the callback and bytes as an Object array to myHandler,
 * which unpacks them and calls onFinished on the handler's thread. A failed fetch reaches the
 * callback as null.
 */
package com.jalvavio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.teltefen.imageloader.util.NetworkAdministrator;
import com.teltefen.zhelitou.cache.DiskLruCacheMgr;

/**
 * 文件下载工具
 */
public class FileDownloadManager {

	private final static int DOWNLOAD_FINISH = 1000;

	private DiskLruCacheMgr diskLruCacheMgr = null;
	/**
	 * 文件下载结果回调接口
	 */
	public interface Callback{
		void onFinished(byte[] file);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
	 * it must be constructed on a thread that has one, such as the main thread.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch(msg.what){
				case DOWNLOAD_FINISH:
					byte[] file = null;
					Object[] result = (Object[])msg.obj;
					if(result[1] != null){
						file = (byte[])result[1];
					}
					((FileDownloadManager.Callback)result[0]).onFinished(file);
				break;
			}
		}
	};

	public FileDownloadManager(Context context){
		diskLruCacheMgr = DiskLruCacheMgr.getInstance(context, DiskLruCacheMgr.CACHE_TYPE.OHTER_CACHE);
	}

	/**
	 * 下载文件
	 * @param furl
	 * @param callback
	 */
	public void download(final String furl, final Callback callback){
		if(callback == null){
			return;
		}

		byte[] file = diskLruCacheMgr.getBytes(furl);
		if(file != null){ // 使用缓存数据
			callback.onFinished(file);
			return;
		}

		new Thread(new Runnable(){
			@Override
			public void run() {
				byte[] file = NetworkAdministrator.getFileByteFromUrl(furl);

				if(file != null && file.length > 0){
					diskLruCacheMgr.putBytes(furl, file);
				}

				Message message = myHandler.obtainMessage();
				message.what = DOWNLOAD_FINISH;
				message.obj = new Object[]{callback, file};
				myHandler.sendMessage(message);
			}
		}).start();
	}
}
