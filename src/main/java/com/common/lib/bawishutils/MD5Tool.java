/*
 * Hashes bytes with MD5 and returns the digest as lowercase hex.
 */
package com.common.lib.bawishutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Tool {

    /**
     * MD5，小写十六进制
     */
    public static String calcMD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps each byte to 0–255, so byte -1 prints as ff. The 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
