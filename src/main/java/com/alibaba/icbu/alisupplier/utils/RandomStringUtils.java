package com.alibaba.icbu.alisupplier.utils;

import java.security.SecureRandom;

/**
 * Random strings.
 */
public class RandomStringUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomStringUtils() {
    }

    /**
     * count characters picked at random from the printable ASCII range, space (32) to '~' (126).
     */
    public static String randomAscii(int count) {
        if (count < 0) {
            throw new IllegalArgumentException("Requested random string length " + count + " is less than 0.");
        }
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append((char) (32 + RANDOM.nextInt(95)));
        }
        return sb.toString();
    }
}
