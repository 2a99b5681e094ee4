// Stand-in for the outside library com.taobao.android.behavix (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix;

public class BehaviX {
    public static BehaviX getApplication() {
        return new BehaviX();
    }
    public static Object getTTID() {
        return null;
    }
    public static Object isInitEnd() {
        return null;
    }
}
