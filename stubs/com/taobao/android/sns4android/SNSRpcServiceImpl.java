// Stand-in for the outside library com.taobao.android.sns4android (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.sns4android;

public class SNSRpcServiceImpl {
    private static final SNSRpcServiceImpl INSTANCE = new SNSRpcServiceImpl();
    public void getAppLaunchInfo(String arg0, String arg1) {}
    public static SNSRpcServiceImpl getInstance() {
        return INSTANCE;
    }
}
