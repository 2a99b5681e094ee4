// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
package com.taobao.login4android.constants;

public class LoginEnvType {
    public static final LoginEnvType DEV = null;
    public static final LoginEnvType ONLINE = null;
    public static final LoginEnvType PRE = null;

    public Object getSdkEnvType() {
        return null;
    }
}
