/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.debug): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.debug;

public class DebugConstants {
    public static Object WebViewSwitchEnum;
}
