// Stand-in for the outside library com.taobao.android.jarviswe.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.jarviswe.util;

import org.json.JSONArray;

public class JarvisConfigConvertUtil {
    public static JSONArray convertConfig(String arg0, String arg1) {
        return null;
    }
}
