/*
 * String checks that treat null and whitespace-only text as empty.
 */
package com.fennovik.kingdom.api.sdk.utils;

public class StringUtil {

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * A null array counts as empty, but a zero-length array returns true because no element fails.
	 */
	public static boolean areNotEmpty(String... values) {
		if (values == null) {
			return false;
		}
		for (String value : values) {
			if (isEmpty(value)) {
				return false;
			}
		}
		return true;
	}
}
