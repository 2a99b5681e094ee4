// Stand-in for the outside library com.taobao.android.behavix.status (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.status;

public class GlobalBehaviX {
    public static String userId;
}
