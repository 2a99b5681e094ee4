/*
 * Static use-original flag: isUseOrignal returns false whatever setUseOrignal received.
 */
package com.alibaba.mobileim.ui.uicommon;

public class SmallStaticDataShareUtil {
    public static boolean isUseOrignal() { return false; }
    public static void setUseOrignal(boolean arg0) {}
}
