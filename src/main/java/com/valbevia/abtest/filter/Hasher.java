/*
 * Maps a string key to a non-negative int bucket, using the algorithm chosen in DPABTestContext.
 * On the MD5 path the key's UTF-8 bytes are digested under a lock on one shared MessageDigest. The
 * digest is then written out as fixed-width hex, read as a positive BigInteger, and reduced modulo
 * one million, so results fall in 0 to 999,999.
 */
package com.valbevia.abtest.filter;

import com.valbevia.abtest.core.DPABTestContext;

import exceptions.DPABTestException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hasher {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ALGORITHM {}
    private static final int MD5 = 0;
    private static final int MURMUR128 = 1;
    /**
     * The modulus, which puts every MD5 result in the range 0 to 999,999.
     */
    private static final BigInteger DENOMINATOR = new BigInteger("1000000", 10);

    /**
     * Stays null if the platform has no MD5 provider, in which case md5 throws DPABTestException
     * on every call.
     */
    private static MessageDigest messageDigest;

    static {
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
    }

    public static int hash(String key) {
        @ALGORITHM int algorithm = DPABTestContext.getInstance().getAlgorithm();
        switch (algorithm) {
            case MD5:
            // Any algorithm value other than 1 falls through to MD5.
            default:
                return md5(key);
            case MURMUR128:
                return murmur128(key);
        }
    }

    private static int murmur128(String key) {
        return -1;
    }

    private static int md5(String key) {
        if (null == messageDigest) {
            throw new DPABTestException("MD5 Algorithm not found");
        }
        StringBuilder hash = new StringBuilder();
        byte[] bs;
        // Locked because the digest keeps state between update and digest, so interleaved calls
        // from two threads would mix their bytes.
        synchronized (messageDigest) {
            messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
            bs = messageDigest.digest();
        }
        for (byte b : bs) {
            int v = b & 0xff;
            // Each byte is padded to two hex digits so it keeps its position in the number; for
            // example, 0x0a becomes "0a", and an unpadded "a" would shift every later byte.
            if (v < 16) {
                hash.append("0").append(Integer.toHexString(v));
            } else {
                hash.append(Integer.toHexString(v));
            }
        }
        // A hex string without a sign always parses as non-negative, so the remainder is never
        // negative.
        BigInteger bigInteger = new BigInteger(hash.toString(), 16);
        return bigInteger.mod(DENOMINATOR).intValue();
    }
}
