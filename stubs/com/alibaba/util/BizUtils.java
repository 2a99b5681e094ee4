// Stand-in for the outside library com.alibaba.util (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.util;

public class BizUtils {
    /** Whether the robot's conversations are shown; no such switch is configured in this build, so they are not. */
    public static boolean isShowXWRobot() {
        return false;
    }
    public static boolean isXWRobot(String arg0) {
        return false;
    }
}
