// Stand-in for the outside library com.taobao.android.behavix.behavixswitch (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.behavixswitch;

public class BehaviXSwitch {
    /** Switches read from memory; the behaviour collector is not present here, so collection stays off. */
    public static class MemorySwitch {
        public static boolean enableUTListener = false;
        public static boolean enableAllData = false;
    }
    public static Object SwitchCenter;

    public static boolean getBoolConfig(String arg0, boolean arg1) {
        return false;
    }
    public static int getIntConfig(String arg0, int arg1) {
        return 0;
    }
    public static boolean isEnableUserActionUpload() {
        return false;
    }
}
