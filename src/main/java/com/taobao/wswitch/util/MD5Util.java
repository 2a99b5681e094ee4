/*
 * Computes MD5 digests and converts 16-byte digests to and from 32-character lowercase hex. One
 * shared instance holds a single MessageDigest, and a lock serialises its use because a
 * MessageDigest keeps state between updates. Hashing returns null for null input, while hex
 * parsing throws instead.
 */
package com.taobao.wswitch.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class MD5Util {

    private static char[]        digits  = {   
        '0', '1', '2', '3', '4',   
        '5', '6', '7', '8', '9',   
        'a', 'b', 'c', 'd', 'e', 'f'   
    }; 
    /**
     * Reverse of digits: it maps each hex character to its value for string2bytes.
     */
    private static Map<Character, Integer> rDigits = new HashMap<Character, Integer>(16);
    static {
        for (int i = 0; i < digits.length; i++) {
            rDigits.put(digits[i], i);
        }
    }

    private static MD5Util  instance     = new MD5Util();
    private MessageDigest   mHasher;
    private final ReentrantLock   opLock    = new ReentrantLock();
    private MD5Util() {
        try {
            // A platform without MD5 fails at class load, because the instance is created in a
            // static field.
            mHasher = MessageDigest.getInstance("md5");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static MD5Util getInstance() {
        return instance;
    }
    
    /**
     * Prints the hex MD5 of a sample JSON string.
     */
    public static void main(String[] args) {
        System.out.println(MD5Util.getInstance().bytes2string(MD5Util.getInstance().hash("{\"shopcart\":\"true\",\"detail\":\"true\",\"search\":\"true\"}")));
    }
    
    public String bytes2string(byte[] data) {
        int len = data.length;   
        // Two characters per byte, high nibble first; example: byte 0x3A gives 3 and then a.
        char[] cs = new char[len << 1];   
        for (int i = 0, j = 0; i < len; i++) {
            cs[j++] = digits[(data[i] & 0xf0) >>> 4];   
            cs[j++] = digits[data[i] & 0xf];   
        }
        return new String(cs);
    }

    public byte[] getMD5Bytes(byte[] in) {
        return hash(in);
    }
    
    public String getMD5String(String in) {
        return bytes2string(hash(in));
    }
    
    public String getMD5String(byte[] in) {
        return bytes2string(hash(in));
    }

    public byte[] hash(String in) {
        if (in == null) {
            return null;
        }
        opLock.lock();
        try {
            byte[] hashed;
            // Strings are encoded as GBK before hashing, so non-ASCII text hashes differently from
            // its UTF-8 bytes.
            hashed = mHasher.digest(in.getBytes("GBK"));
            if (hashed == null || hashed.length != 16) {
                throw new IllegalArgumentException("md5 need");
            }
            return hashed;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("unsupported utf-8 encoding", e);
        } finally {
            opLock.unlock();
        }
    }

    public byte[] hash(byte[] in) {
        if(in == null) {
            return null;
        }
        opLock.lock();
        try {
            byte[] hashed;
            // digest finishes and resets the hasher, so the next caller starts clean.
            hashed = mHasher.digest(in);
            if (hashed == null || hashed.length != 16) {
                throw new IllegalArgumentException("md5 need");
            }
            return hashed;
        } finally {
            opLock.unlock();
        }
    }
    
    public byte[] string2bytes(String in) {
        if(in == null) {
            throw new NullPointerException("input string is null!");
        }
        if(in.length() != 32) {
            throw new IllegalArgumentException("input string length is not 32!");
        }
        byte[] data = new byte[16];
        char[] cs = in.toCharArray();
        int i = 0;
        for(int j = 0; j < data.length; j++) {
            // Only 0-9 and lowercase a-f are accepted: any other character gets null from rDigits,
            // and unboxing it throws NullPointerException. Example: "3a" gives 3<<4 | 10 = 0x3A.
            int t = rDigits.get(cs[i++]);
            data[j] = (byte) ((t & 0xf) << 4);
            t = rDigits.get(cs[i++]);
            data[j] |= (byte) (t & 0xf);
        }
        return data;
    }
    
}
