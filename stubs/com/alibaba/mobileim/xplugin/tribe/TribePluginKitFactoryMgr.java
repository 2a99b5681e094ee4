// Stand-in for the OpenIM (mobileim) SDK: TribePluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe;

public class TribePluginKitFactoryMgr {
    public static com.alibaba.mobileim.xplugin.tribe.TribePluginKitFactoryMgr getInstance() { return TribePluginKitFactoryMgrHolder.INSTANCE; }
    public com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribePluginKitFactory getPluginFactory() { return null; }
    public String getPluginNotFoundHint() { return "The tribe plugin of the IM SDK is not installed"; }

    private static final class TribePluginKitFactoryMgrHolder {
        static final TribePluginKitFactoryMgr INSTANCE = new TribePluginKitFactoryMgr();
    }
}
