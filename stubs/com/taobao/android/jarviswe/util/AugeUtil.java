// Stand-in for the outside library com.taobao.android.jarviswe.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.jarviswe.util;

public class AugeUtil {
    public static boolean getAugeMatch(String arg0) {
        return false;
    }
}
