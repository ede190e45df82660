/*
 * A checked exception that only wraps a cause, such as the IOException from KApiClient.request.
 */
package com.fennovik.kingdom.api.sdk;

/**
 * 接口请求失败
 */
public class KApiException extends Exception {
	public KApiException(Throwable cause) {
		super(cause);
	}
}
