/*
 * Holds Long helpers and the base-128 varint codec used for protocol headers. Each byte carries
 * seven value bits, least significant group first, and a set 0x80 bit means another byte follows.
 */
package com.taobao.wireless.amp.im.api.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class NumberUtil {

    static {
        ReportUtil.by(2100460161);
    }

    public static Long max(Long... values) {
        // Starts at -1, so an empty call, or one where every value is below -1, returns -1.
        Long max = -1L;
        for (Long longV: values) {
            if (longV > max) {
                max = longV;
            }
        }
        return max;
    }

    public static Long min(Long... values) {
        Long min = -1L;
        for (Long longV: values) {
            // -1 marks that no value has been taken yet; an empty call returns -1.
            if (min == -1) {
                min = longV;
            } else if (longV < min) {
                min = longV;
            }
        }
        return min;
    }

    public static byte[] encodeVarint(Long value) {
        if (value == null || value < 0) {
            return null;
        }
        byte[] bb = new byte[10];
        int index = 0;
        do {
            bb[index] = (byte)((value & 0x7F) | 0x80);
            index++;
            value = (value >> 7);
        } while (value != 0);
        // Clears the continuation bit on the last byte: 300 becomes 0xAC 0x02, and 0 becomes the
        // single byte 0x00.
        bb[index - 1] &= 0x7f;
        byte[] rest = new byte[index];
        System.arraycopy(bb, 0, rest, 0, rest.length);
        return rest;
    }

    public static Long decodeVarint(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        long b = bytes[0];
        if ((b & 0x80) == 0) {
            return b;
        }

        long result = b & 0x7f;
        for (int i = 1; i < bytes.length; i++) {
            b = bytes[i];
            result |= (b & 0x7f) << (7 * i);
            if ((b & 0x80) == 0) {
                break;
            }
        }
        return result;

    }

    /**
     * Returns 0 when nine bytes in a row carry the 0x80 bit. If the buffer ends first, it returns
     * the number of bytes that remain.
     */
    public static int varintLength(byte[] buf, int pos) {
        int r = 0;
        for (;;) {
            if (r + pos >= buf.length) {
                return r;
            }
            if (r >= 9) {
                return 0;
            }
            if ((buf[r + pos] & 0x80) == 0) {
                return r + 1;
            }
            r++;
        }
    }
}
