/*
 * Encrypts text with DES in ECB mode under the class's fixed 8-byte key and returns the ciphertext
 * as uppercase hex. Null or empty input gives an empty string, and any cipher error is rethrown
 * unchecked.
 */
package com.teltefen.library.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密（密码提交前加密）
 */
public class Des {

	// 本构建的DES密钥
	private static final byte[] KEY = "zlt-des8".getBytes(StandardCharsets.US_ASCII);

	/**
	 * DES/ECB/PKCS5Padding加密UTF-8文本，输出大写十六进制；空串返回空串
	 */
	public static String strEnc(String data) {
		if (data == null || data.length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
			// PKCS5 pads to whole 8-byte blocks: 5 UTF-8 bytes give 8 bytes (16 hex chars), and
			// exactly 8 bytes give 16 (32 hex chars).
			byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
