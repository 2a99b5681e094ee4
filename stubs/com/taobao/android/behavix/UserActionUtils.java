// Stand-in for the outside library com.taobao.android.behavix (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix;

import java.util.Map;
import java.util.Set;

public class UserActionUtils {
    public static Set<String> getAllStringMemberFormClass(Class<?> arg0) {
        return null;
    }
    public static Object getWhereAndString(Map<String, String> arg0, boolean arg1) {
        return null;
    }
    public static Object stringNotNull(String arg0) {
        return null;
    }
}
