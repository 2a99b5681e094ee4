/*
 * Holds publicly writable static settings: two version strings and one boolean flag, set when the
 * class loads.
 */
package com.alibaba.idst.nls.internal.common;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class Config {
    static {
        ReportUtil.by(-783162112);
    }

    public static String VERSION_NAME = "2.0";

    public static String VERSION_3 = "3.0";

    public static boolean AUTO_LOAD_LIBS = true;
}
