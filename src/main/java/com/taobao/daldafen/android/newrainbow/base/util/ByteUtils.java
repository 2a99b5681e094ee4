/*
 * Converts ints to and from four big-endian bytes in an array, and copies bytes between arrays and
 * boxed lists.
 */
package com.taobao.daldafen.android.newrainbow.base.util;

import java.util.List;

/**
 * 帮助类方法
 */
public class ByteUtils {

    /**
     * Reads arr[pos] to arr[pos+3], most significant byte first, and masks each byte to drop sign
     * extension. For example, bytes 01 02 03 04 give 0x01020304. Requires pos+3 < arr.length.
     */
    public static int getInt(byte[] arr, int pos) {
        return (arr[pos] & 0xff) << 24 |
            (arr[pos + 1] & 0xff) << 16 |
            (arr[pos + 2] & 0xff) << 8 |
            (arr[pos + 3] & 0xff);
    }

    /**
     * Writes the exact inverse of getInt into the same four positions.
     */
    public static void setInt(int value, byte[] arr, int pos) {
        arr[pos + 3] = (byte) (value & 0xff);
        arr[pos + 2] = (byte) ((value >> 8) & 0xff);
        arr[pos + 1] = (byte) ((value >> 16) & 0xff);
        arr[pos] = (byte) ((value >> 24) & 0xff);
    }

    public static void addByteList(List<Byte> list, byte[] arr) {
        for (int i = 0; i < arr.length; i++) {
            list.add(arr[i]);
        }
    }

    public static byte[] toByteArray(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }
}
