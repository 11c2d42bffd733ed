/*
 * Builds 8-character codes from lowercase letters and digits using SecureRandom.
 */
package com.common.lib.bawishutils;

import java.security.SecureRandom;

/**
 * 随机账号、密码（登录和注册要求至少 6 位）
 */
public class RandomCodeUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String generateAccountCode() {
        return generate(8);
    }

    public static String generatePasswordCode() {
        return generate(8);
    }

    private static String generate(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each of the 8 positions picks one of the 36 characters uniformly, giving 36^8
            // possible codes. Account and password codes share the same generator.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
