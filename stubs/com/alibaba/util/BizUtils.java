// Stand-in for the outside library com.alibaba.util (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.util;

public class BizUtils {
    public static Object isShowXWRobot() {
        return null;
    }
    public static boolean isXWRobot(String arg0) {
        return false;
    }
}
