// Stand-in for the outside library com.alibaba.security.realidentity (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.realidentity;

public class RPEnv {
    public static final String ONLINE = "online";
    public static final String PRE = "pre";
}
