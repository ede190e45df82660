/*
 * Parses comma-separated key=value text into a HashMap.
 */
package com.fennovik.kingdom.api.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class getParamUtils {

	/**
	 * "username=U,password=P" 转为参数表
	 */
	public static Map<String, String> getParam(String s) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : s.split(",")) {
			int i = pair.indexOf("=");
			if (i > 0) {
				map.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		return map;
	}
}
