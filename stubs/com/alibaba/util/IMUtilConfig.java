// Stand-in for the outside library com.alibaba.util (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.util;

public class IMUtilConfig {
    public static boolean sEnableXPushActiveIM;
}
