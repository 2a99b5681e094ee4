/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.util;

import java.nio.ByteBuffer;

public class BufferUtil {
    public static Object toDirect(float[] p0) {
        return null;
    }

    public static ByteBuffer toDirect(float[] p0, int p1) {
        return null;
    }
}
