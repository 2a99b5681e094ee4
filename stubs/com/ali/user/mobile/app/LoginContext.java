// Stand-in for the outside library com.ali.user.mobile.app (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.app;

public class LoginContext {
    public static Object sH5StartTime;
    public Object sLoginRpcStartTime;
    public static long sSSOAuthCodeStartTime;
    public static Object sSingleLoginStartTime;
}
