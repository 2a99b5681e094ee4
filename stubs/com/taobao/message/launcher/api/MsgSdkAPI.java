// Stand-in for the message kit SDK: MsgSdkAPI, written from what the program's callers use.
package com.taobao.message.launcher.api;

public class MsgSdkAPI {
    public com.taobao.message.datasdk.facade.IDataSDKServiceFacade getDataService(String arg0, String arg1) { return null; }
    public static com.taobao.message.launcher.api.MsgSdkAPI getInstance() { return MsgSdkAPIHolder.INSTANCE; }
    public com.taobao.message.launcher.login.ILoginService getLoginService(String arg0, String arg1) { return null; }
    public com.taobao.message.search.api.ISearchService getSearchService(String arg0) { return null; }
    public void initSDK(com.taobao.message.launcher.UserParam arg0) {}
    public void injectGlobalDependency(android.app.Application arg0, Object arg1) {}
    public void unInit(String arg0) {}

    private static final class MsgSdkAPIHolder {
        static final MsgSdkAPI INSTANCE = new MsgSdkAPI();
    }
}
