/*
 * Checks a raw authorization reply for an error field and raises KOAuthException when one is
 * present.
 */
package com.fennovik.kingdom.api.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.KOAuthException;

public class KUtil {

	/**
	 * 授权接口返回error时抛出KOAuthException
	 */
	public static void checkOAuthResponse(String response) throws KOAuthException {
		JSONObject obj = JSON.parseObject(response);
		// The key's presence alone triggers the throw, even with a null value; a reply without
		// error_description passes null as the description.
		if (obj != null && obj.containsKey("error")) {
			throw new KOAuthException(obj.getString("error"), obj.getString("error_description"));
		}
	}
}
