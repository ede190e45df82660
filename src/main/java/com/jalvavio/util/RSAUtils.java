/*
 * Encrypts text with the embedded RSA public key, decoding and parsing the key on every call. The
 * UTF-8 bytes are encrypted in chunks of at most MAX_ENCRYPT_BLOCK, and the concatenated
 * ciphertext blocks are returned as one Base64 string. Any failure returns null.
 */
package com.jalvavio.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA公钥加密（本构建的公钥，私钥只在服务端）
 */
public class RSAUtils {

	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCk5Oa6thG0/hxYCHBoeRRhNA+v4I7ro1chJ4/fkSrwSOWcSTSNC0Mh/5kUrUjur29Q65J2Xpfj4m8t3AlqmZ9h8mwrmKD1S2QS/DrEwnDUT6T3VXzDO+L/43NbozUB68yl2y1TfUKS/IjFYD0hfh2EEAm/+GlLKzxPCllwTvzQ7QIDAQAB";

	// 1024位密钥、PKCS1填充时每段明文最多117字节
	private static final int MAX_ENCRYPT_BLOCK = 117;

	/**
	 * 分段加密UTF-8明文后Base64，失败返回null
	 */
	public static String encryptByPublicKey(String data) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] plain = data.getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// E.g. 300 bytes are encrypted as chunks of 117, 117 and 66 bytes, giving three
			// ciphertext blocks. An empty string yields an empty result, and null input returns
			// null.
			for (int off = 0; off < plain.length; off += MAX_ENCRYPT_BLOCK) {
				out.write(cipher.doFinal(plain, off, Math.min(MAX_ENCRYPT_BLOCK, plain.length - off)));
			}
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
