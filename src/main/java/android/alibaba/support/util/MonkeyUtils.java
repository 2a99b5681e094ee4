/*
 * Caches whether monkey testing is enabled, reading the runtime context only on the first query
 * unless setMonkeyEnable has already set the flag.
 */
package android.alibaba.support.util;

import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;

public class MonkeyUtils {

    /**
     * Null means not yet read; once set it stays until setMonkeyEnable replaces it.
     */
    private static Boolean isMonkeyEnable;

    public static boolean isMonkeyEnable(Context context) {
        if (null == isMonkeyEnable) {
            if (SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable()) {
                isMonkeyEnable = true;
            } else {
                isMonkeyEnable = false;
            }
        }
        return isMonkeyEnable;
    }

    public static void setMonkeyEnable(Context context, boolean isEnable) {
        isMonkeyEnable = isEnable;
    }

    @Deprecated
    public static void init(Context context) {

    }
}
