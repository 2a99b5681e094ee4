// Stand-in for the outside library com.taobao.android.jarviswe.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.jarviswe.util;

import java.util.Map;

public class JarvisHttpUtil {
    public static String doRequest(String arg0, String arg1, Map<String, String> arg2, Map<String, String> arg3) {
        return null;
    }
}
