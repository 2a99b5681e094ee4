// Stand-in for the OpenIM (mobileim) SDK: SupportPluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.support;

public class SupportPluginKitFactoryMgr {
    public static com.alibaba.mobileim.xplugin.support.SupportPluginKitFactoryMgr getInstance() { return SupportPluginKitFactoryMgrHolder.INSTANCE; }
    public com.alibaba.mobileim.xplugin.support.interfacex.IXSupportPluginKitFactory getPluginFactory() { return null; }
    public Object getPluginNotFoundHint() { return null; }

    private static final class SupportPluginKitFactoryMgrHolder {
        static final SupportPluginKitFactoryMgr INSTANCE = new SupportPluginKitFactoryMgr();
    }
}
