/*
 * Holds the fields of an authorization reply and maps them to and from the reply's snake_case JSON
 * keys with fastjson. The string constructor reads each key, and toString writes the same keys, so
 * saved text can be parsed back into an equal object. A key absent from the JSON leaves its field
 * null, including expiresIn, which is a Long rather than a long for that reason. With fastjson's
 * default settings null fields are left out of the toString output, and reading that text back
 * restores them as null.
 */
package com.fennovik.kingdom.api.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * OAuth令牌，toString()输出的JSON可由KOAuthToken(String)读回
 */
public class KOAuthToken {
	private String accessToken;
	private String refreshToken;
	/**
	 * Null when the reply has no expires_in; unboxing it without a check would throw.
	 */
	private Long expiresIn;
	private String scope;
	private String sessionKey;
	private String sessionSecret;
	private String error;
	private String error_description;

	public KOAuthToken() {
	}

	/**
	 * @param json 授权接口返回的JSON，或toString()保存的文本；无法解析时抛出运行时异常
	 */
	public KOAuthToken(String json) {
		JSONObject obj = JSON.parseObject(json);
		accessToken = obj.getString("access_token");
		refreshToken = obj.getString("refresh_token");
		// getLong also converts numeric strings, so "7200" and 7200 both give 7200.
		expiresIn = obj.getLong("expires_in");
		scope = obj.getString("scope");
		sessionKey = obj.getString("session_key");
		sessionSecret = obj.getString("session_secret");
		error = obj.getString("error");
		error_description = obj.getString("error_description");
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public Long getExpiresIn() {
		return expiresIn;
	}

	public String getScope() {
		return scope;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getSessionSecret() {
		return sessionSecret;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getError_description() {
		return error_description;
	}

	public void setError_description(String error_description) {
		this.error_description = error_description;
	}

	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		obj.put("access_token", accessToken);
		obj.put("refresh_token", refreshToken);
		obj.put("expires_in", expiresIn);
		obj.put("scope", scope);
		obj.put("session_key", sessionKey);
		obj.put("session_secret", sessionSecret);
		obj.put("error", error);
		obj.put("error_description", error_description);
		return obj.toJSONString();
	}
}
