// Stand-in for the OpenIM (mobileim) SDK: SupportPluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.support;

public class SupportPluginKitFactoryMgr {
    public static com.alibaba.mobileim.xplugin.support.SupportPluginKitFactoryMgr getInstance() { return SupportPluginKitFactoryMgrHolder.INSTANCE; }
    public com.alibaba.mobileim.xplugin.support.interfacex.IXSupportPluginKitFactory getPluginFactory() { return null; }
    public String getPluginNotFoundHint() { return "The support plugin of the IM SDK is not installed"; }

    private static final class SupportPluginKitFactoryMgrHolder {
        static final SupportPluginKitFactoryMgr INSTANCE = new SupportPluginKitFactoryMgr();
    }
}
