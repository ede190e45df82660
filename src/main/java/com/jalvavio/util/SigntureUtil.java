/*
 * Computes the SHA-1 digest of the app's first signing certificate as uppercase hex without
 * separators, then compares it with RELEASE_SHA1. Any lookup or digest error returns false.
 */
package com.jalvavio.util;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用签名校验：签名证书的SHA-1指纹须与发布证书指纹一致
 */
public class SigntureUtil {

	// 发布证书指纹（首次提交中没有，此处为空，校验不通过）
	private static final String RELEASE_SHA1 = "";

	public static boolean checkSign(Application application) {
		try {
			Signature[] signatures = application.getPackageManager()
					.getPackageInfo(application.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two uppercase hex digits, e.g. 0x0A gives "0A", so the 20
				// digest bytes give 40 characters.
				sb.append(String.format("%02X", b & 0xff));
			}
			return RELEASE_SHA1.equals(sb.toString());
		} catch (Exception e) {
			return false;
		}
	}
}
