/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.layermanager.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.layermanager.util;

public class TableUtils {
    public static boolean isHome() {
        return false;
    }
}
