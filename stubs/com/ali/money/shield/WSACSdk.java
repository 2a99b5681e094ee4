// Stand-in for the money-shield security SDK: no check is run; it answers "not passed". Only the members the program calls, written from its callers.
package com.ali.money.shield;

import android.app.Application;

public class WSACSdk {
    private static final WSACSdk INSTANCE = new WSACSdk();
    public void initSDK(String arg0, String arg1, String arg2, String arg3) {}
    public static WSACSdk instance(Application arg0) {
        return INSTANCE;
    }
    public void logout(String arg0) {}
    public void onJSCall(String arg0, String arg1, IRequestResultCallBack arg2) {}
    public void registerSecurityAuthCaller(ISecurityAuthCaller arg0) {}
    public void switchEnvMode(Object arg0) {}
}
