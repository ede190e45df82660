/*
 * Encrypts outgoing JSON and decrypts incoming hex into a CtidFinalInfo, using one AES key held in
 * the class. Both methods catch every exception, print the stack trace and return an empty result.
 * Callers therefore see an empty array or an empty CtidFinalInfo instead of an error. The Context
 * parameters are unused.
 */
package cn.org.bjca.identifycore.util;

import android.content.Context;

import cn.org.bjca.identifycore.params.CtidFinalInfo;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务端交换数据的加解密。格式（服务端按同一格式读写）：
 * 明文为 UTF-8 JSON（Gson 序列化），用 AES/ECB/PKCS5Padding 加密，密钥为 16 字节 ASCII "zlt-ctid-aes-key"；
 * 密文以十六进制串传输（CtidUtils.bytesToHex 输出大写，decryptInfo 大小写均可）。
 * 客户端发出：ApplyData（initialCtidIdentify）与 SdkData（核验结果）；
 * 服务端下发：CtidFinalInfo 的 JSON（如 {"transId":"..","randomNumber":".."}），decryptInfo 解出。
 */
public final class CtidCrypto {

    /**
     * Sixteen bytes, so the cipher runs as AES-128.
     */
    private static final byte[] KEY = "zlt-ctid-aes-key".getBytes(StandardCharsets.US_ASCII);

    public static byte[] encryptInfo(Context context, String json) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            // An empty array becomes an empty string after CtidUtils.bytesToHex.
            return new byte[0];
        }
    }

    /**
     * 解不出时返回空的 CtidFinalInfo
     */
    public static CtidFinalInfo decryptInfo(Context context, String hex) {
        try {
            // Each two hex characters form one byte, and an odd final character is dropped; 33
            // characters give 16 bytes. Input that is not a whole number of 16-byte blocks makes
            // doFinal throw, which lands in the catch.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            String json = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
            // Fields missing from the JSON keep their default values in the returned object.
            return new Gson().fromJson(json, CtidFinalInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new CtidFinalInfo();
        }
    }

    private CtidCrypto() {
    }
}
