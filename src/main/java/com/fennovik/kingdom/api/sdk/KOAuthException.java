/*
 * Carries the error code and description from an authorization reply; KUtil.checkOAuthResponse
 * builds it from the reply's error fields.
 */
package com.fennovik.kingdom.api.sdk;

/**
 * 授权接口返回error时抛出
 */
public class KOAuthException extends Exception {
	private String error;
	private String errorDesp;

	public KOAuthException(String error, String errorDesp) {
		// The message joins both parts with a colon, so a missing description shows as
		// "code:null".
		super(error + ":" + errorDesp);
		this.error = error;
		this.errorDesp = errorDesp;
	}

	public String getError() {
		return error;
	}

	public String getErrorDesp() {
		return errorDesp;
	}
}
