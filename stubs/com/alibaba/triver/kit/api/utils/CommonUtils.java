/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.kit.api.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.kit.api.utils;

import android.util.Pair;
import com.alibaba.triver.kit.api.Page;

public class CommonUtils {
    public static Object commitViewHit(Page p0, String p1, Pair<String,String> p2) {
        return null;
    }
}
