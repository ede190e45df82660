/*
 * Reads the token text stored by UserInfoMgr, parses it with KOAuthToken, and exposes the access
 * token. Missing or unparseable tokens become null or an empty string.
 */
package com.jalvavio.util;

import android.content.Context;

import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.teltefen.library.util.UserInfoMgr;

/**
 * 用户令牌读取
 */
public class TokenUtil {

	/**
	 * 已保存令牌的access_token，未登录或无法解析时返回""
	 */
	public static String getKOAuthAccessToken(Context context) {
		KOAuthToken token = getKOAuthTokenFromStr(UserInfoMgr.getInstance(context).getToken());
		if (token == null || token.getAccessToken() == null) {
			return "";
		}
		return token.getAccessToken();
	}

	/**
	 * 解析保存的令牌文本，"-1"、空串或无法解析时返回null
	 */
	public static KOAuthToken getKOAuthTokenFromStr(String tokenStr) {
		// "-1" is treated like a missing token, as is whitespace-only text.
		if (StringUtil.isNullOrEmpty(tokenStr) || "-1".equals(tokenStr)) {
			return null;
		}
		try {
			return new KOAuthToken(tokenStr);
		} catch (Exception e) {
			return null;
		}
	}
}
