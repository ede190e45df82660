/*
 * Provides an id generated once per app install and kept in private shared preferences.
 */
package com.jalvavio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltefen.zhelitou.ZhelitouApplication;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceUtils {

	/**
	 * 本次安装的唯一标识：首次调用时生成并保存，之后不变
	 */
	public static synchronized String getUniqueId() {
		// Goes through the application context, so it works from any caller; clearing app data
		// removes the stored id.
		SharedPreferences sp = ZhelitouApplication.getContext().getSharedPreferences("device_info", Context.MODE_PRIVATE);
		String id = sp.getString("unique_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned; the
			// synchronized method stops two threads in this process from each creating a different
			// id.
			sp.edit().putString("unique_id", id).commit();
		}
		return id;
	}
}
