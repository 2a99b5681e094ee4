// Stand-in for the outside library com.taobao.android.behavix (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix;

import java.util.Map;
import java.util.Set;

public class UserActionUtils {
    /** Joins the entries as key, kvSeparator, value, with entrySeparator between entries; null gives "". */
    public static String map2String(Map<String, String> map, String kvSeparator, String entrySeparator) {
        if (map == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(entrySeparator);
            }
            sb.append(e.getKey()).append(kvSeparator).append(e.getValue());
        }
        return sb.toString();
    }
    public static Set<String> getAllStringMemberFormClass(Class<?> arg0) {
        return null;
    }
    public static Object getWhereAndString(Map<String, String> arg0, boolean arg1) {
        return null;
    }
    public static String stringNotNull(String value) {
        return value == null ? "" : value;
    }
}
