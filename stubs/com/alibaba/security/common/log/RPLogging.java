// Stand-in for the outside library com.alibaba.security.common.log (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.common.log;

public class RPLogging {
    public static void setEnable(boolean arg0) {}
}
