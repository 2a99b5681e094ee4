/*
 * Random helpers: a nonce from two SecureRandom ints, a repeatable int from a seed, and a random
 * hex string.
 */
package com.alibaba.icbu.alisupplier.bizbase.bizfriends;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtil {

    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * login and time are unused; two signed ints are concatenated, e.g. 123 and -45 give "123-45".
     */
    public static String getAopNonce(String login, long time) {
        int r1 = NONCE_RANDOM.nextInt();
        int r2 = NONCE_RANDOM.nextInt();

        return String.valueOf(r1) + String.valueOf(r2);
    }

    /**
     * A new Random is seeded on every call, so the same seed always returns the same value.
     */
    public static int getRandom(long seed) {
        Random random = new Random(seed);
        return random.nextInt();
    }

    /**
     * Negative ints give eight hex digits, e.g. -1 becomes "ffffffff".
     */
    public static String getRandomSPMCode() {
        Random random = new Random();
        int randomInt = random.nextInt();
        return Integer.toHexString(randomInt);
    }
}
