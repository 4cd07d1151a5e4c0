/*
 * Builds random strings of lowercase letters or digits, picking each character uniformly from a
 * fixed alphabet with one shared, non-cryptographic Random.
 */
package com.ralrirex.mobile.utils;

import java.util.Random;

public class RandomUtils {

    private static final String LOWER = "abcdefghijklmnopqrstuvwxyz";

    private static final String NUMBER = "0123456789";

    private static final Random random = new Random();

    public static String generateLowerString(int length) {
        return generate(LOWER, length);
    }

    public static String generateNumberString(int length) {
        return generate(NUMBER, length);
    }

    private static String generate(String chars, int length) {
        // A length of zero gives an empty string; a negative length makes this constructor throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
