/*
 * Decides whether a cached file is stale by comparing its age in whole minutes with a limit that
 * depends on the current connection. getNetworkType classifies the connection as mobile, Wi-Fi or
 * none. Both staleness checks call it, and when the caller passes 0 they take the default limit
 * for that connection. fileIsOutTime looks in the app's internal files directory and
 * sdfileIsOutTime in the external storage root; otherwise they follow the same rules.
 */
package com.teltefen.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Environment;

import java.io.File;

@SuppressWarnings("deprecation")
public class CacheUtil {
	/** * 无网络 */
	public static final int NETWORK_NONE = -1;
	/** * 网络类型为手机网络 */
	public static final int NETWORK_MOBILE = 0;
	/** * 网络类型为WIFI网络 */
	public static final int NETWORK_WIFI = 1;

	/** * 手机网络下 缓存分钟数 */
	public static final int CACHE_MOBILE_TIMEOUT = 30;
	/** * WIFI网络下 缓存分钟数 */
	public static final int CACHE_WIFI_TIMEOUT = 5;

	/** * True 正在网络连接，False 没有网络连接 */
	public static boolean checkNetworkState(Context context) {
		// getActiveNetworkInfo is called twice. A null result means no active network, which is
		// reported as false.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null)
			return manager.getActiveNetworkInfo().isAvailable();
		return false;
	}
	/** * 获取当前网络状态 */
	public static int getNetworkType(Context context) {
		// Starts as NETWORK_NONE (-1). It stays there when there is no active network or when any
		// exception is thrown inside the try.
		int netType = -1;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				State mobile = mobileInfo != null ? mobileInfo.getState() : null;
				State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				// Mobile is tested first, so when both mobile and Wi-Fi are connected or
				// connecting the result is NETWORK_MOBILE.
				if (mobile == State.CONNECTED || mobile == State.CONNECTING)
					netType = NETWORK_MOBILE;
				else if (wifi == State.CONNECTED || wifi == State.CONNECTING)
					netType = NETWORK_WIFI;
				else
					netType = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netType;
	}
	/** 检测 预存储文件 是否过时**/
	public static boolean fileIsOutTime(Context context, String fileName, int outtime) {
		// A missing file, or a path that is a directory, leaves flag true, so an absent cache
		// counts as stale.
		boolean flag = true;
		String path = context.getFilesDir().getPath();
		File file = new File(path + File.separator + fileName);
		if (file.exists() && file.isFile()) {
			long lastmodify = file.lastModified();
			long thismodify = System.currentTimeMillis();
			// 时间差
			int minute = (int) ((thismodify - lastmodify) / 1000 / 60);
			// 连接网络状态
			int netState = CacheUtil.getNetworkType(context);
			// An outtime of 0 means use the default: 30 minutes on mobile, 5 on Wi-Fi. A nonzero
			// outtime is kept as given.
			if (netState == NETWORK_MOBILE) {
				if (outtime == 0)
					outtime = CacheUtil.CACHE_MOBILE_TIMEOUT;
			} else if (netState == NETWORK_WIFI) {
				if (outtime == 0)
					outtime = CacheUtil.CACHE_WIFI_TIMEOUT;
			} else {
				// With no connection the sentinel is set, and the check below then returns true,
				// so the file is reported stale whatever its age.
				outtime = 999999999;
			}
			if (outtime == 999999999)
				return true;
			// Minutes are truncated, so 30 min 59 s counts as 30. On mobile with outtime 0, an age
			// of 30 gives false and an age of 31 gives true.
			flag = minute <= outtime ? false : true;
		}
		return flag;
	}
	/**
	 * Applies the fileIsOutTime rules to fileName under the external storage root. When that
	 * storage is not mounted, flag stays true.
	 */
	public static boolean sdfileIsOutTime(Context context, String fileName, int outtime) {
		boolean flag = true;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if (sdCardExist) {
			String path = Environment.getExternalStorageDirectory().getPath();
			File file = new File(path + File.separator + fileName);
	    	if (file.exists() && file.isFile()) {
	    		long lastmodify = file.lastModified();
				long thismodify = System.currentTimeMillis();
				// 时间差
				int minute = (int) ((thismodify - lastmodify) / 1000 / 60);
				// 连接网络状态
				int netState = CacheUtil.getNetworkType(context);
				if (netState == NETWORK_MOBILE) {
					if (outtime == 0)
						outtime = CacheUtil.CACHE_MOBILE_TIMEOUT;
				} else if (netState == NETWORK_WIFI) {
					if (outtime == 0)
						outtime = CacheUtil.CACHE_WIFI_TIMEOUT;
				} else {
					outtime = 999999999;
				}
				if (outtime == 999999999)
					return true;
				flag = minute <= outtime ? false : true;
	        }
    	}
		return flag;
	}
}
