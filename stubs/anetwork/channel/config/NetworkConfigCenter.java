/*
 * Stand-in for the network SDK (anetwork): its switches. The stand-in sends over OkHttp, so SPDY
 * and multi-path are only kept as set.
 */
package anetwork.channel.config;

public class NetworkConfigCenter {
    private static volatile boolean spdyEnabled = true;
    private static volatile boolean multiPathOpened;
    private static volatile boolean multiPathABEnable;
    private static volatile String multiPathUserToastText;

    public static void setSpdyEnabled(boolean enabled) {
        spdyEnabled = enabled;
    }

    public static boolean isSpdyEnabled() {
        return spdyEnabled;
    }

    public static void setMultiPathOpened(boolean opened) {
        multiPathOpened = opened;
    }

    public static boolean isMultiPathOpened() {
        return multiPathOpened;
    }

    public static void setMultiPathABEnable(boolean enable) {
        multiPathABEnable = enable;
    }

    public static void setMultiPathUserToastText(String text) {
        multiPathUserToastText = text;
    }
}
