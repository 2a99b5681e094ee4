/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.util;

public class MathUtil {
    public static int align2(int p0, int p1) {
        return 0;
    }
}
