// Stand-in for the outside library com.taobao.login4android.constants (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.login4android.constants;

public class LoginEnvType {
    public static final LoginEnvType DEV = null;
    public static final LoginEnvType ONLINE = null;
    public static final LoginEnvType PRE = null;

    public Object getSdkEnvType() {
        return null;
    }
}
