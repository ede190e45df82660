/*
 * Turns a string into its MD5 digest as 32 lowercase hex characters, hashing the string's bytes in
 * the platform default encoding.
 */
package com.teltefen.imageloader.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digester {

    public static String hashUp(String val) {
        try {
            MessageDigest digist = MessageDigest.getInstance("md5");
            byte[] bs = digist.digest(val.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : bs) {
                // Masking with 0xFF reads the byte as unsigned. A byte of 10 gives "a", which is
                // padded below to "0a", so every byte takes exactly two characters.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
