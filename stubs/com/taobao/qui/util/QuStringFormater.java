// Stand-in for the outside library com.taobao.qui.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.util;

public class QuStringFormater {
    public static Object formatHMS(long arg0) {
        return null;
    }
    public static void formatTimePoint(Long arg0, boolean arg1) {}
}
