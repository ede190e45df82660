/*
 * Sends a parameter map to a URL through HttpUtil and returns the response text, turning any
 * IOException into KApiException so callers handle one checked type.
 */
package com.fennovik.kingdom.api.sdk;

import com.fennovik.kingdom.api.sdk.utils.HttpUtil;

import java.io.IOException;
import java.util.Map;

/**
 * 网关接口客户端：表单方式提交参数，返回响应文本
 */
public class KApiClient {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * @param token 令牌文本（参数里已带access_token，这里不再使用）
	 */
	public KApiClient(String token) {
	}

	public String request(String url, Map<String, String> params, String httpMethod) throws KApiException {
		try {
			// The method name is matched case-insensitively; any other value, null included, falls
			// through to a form POST with a 10 s connect and 30 s read timeout.
			if ("GET".equalsIgnoreCase(httpMethod)) {
				return HttpUtil.doGet(url, params);
			}
			return HttpUtil.doPost(url, params, CONNECT_TIMEOUT, READ_TIMEOUT);
		} catch (IOException e) {
			throw new KApiException(e);
		}
	}
}
