/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hexadecimal text.
 */
package com.fennovik.kingdom.api.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodecUtil {

	/**
	 * UTF-8字节的MD5，小写十六进制（签名处由调用方转大写）
	 */
	public static String md5(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff keeps negative bytes positive and %02x pads to two digits, so 16
			// digest bytes always give 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
