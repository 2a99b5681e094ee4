// Stand-in for the outside library com.taobao.android.behavix.behavixswitch (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.behavixswitch;

public class BehaviXSwitch {
    /** Switches read from memory; the behaviour collector is not present here, so collection stays off. */
    public static class MemorySwitch {
        public static boolean enableUTListener = false;
        public static boolean enableAllData = false;

        /** The hub request of UPP stays off here: there is no UPP server. */
        public static boolean enableUppHubRequest() {
            return false;
        }

        /** Sampling of UPP tracks, in percent. */
        public static int getUppTrackSampling() {
            return 0;
        }
    }

    /** Remote switches: none are delivered here, so each read answers its default. */
    public static class SwitchCenter {
        public static boolean getBooleanConfig(String key, boolean defaultValue, boolean fromMemory) {
            return defaultValue;
        }

        public static String getBehaviXConfig(String key, String defaultValue, boolean fromMemory) {
            return defaultValue;
        }

        public static int getIntConfig(String key, int defaultValue, boolean fromMemory) {
            return defaultValue;
        }
    }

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
