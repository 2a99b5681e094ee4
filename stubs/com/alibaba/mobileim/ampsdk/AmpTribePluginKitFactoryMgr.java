// Stand-in for the OpenIM (mobileim) SDK: AmpTribePluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.ampsdk;

public class AmpTribePluginKitFactoryMgr {
    public com.alibaba.mobileim.ampsdk.IXAmpXTribePluginKitFactory getAmpTribeFactory() { return null; }
    public static com.alibaba.mobileim.ampsdk.AmpTribePluginKitFactoryMgr getInstance() { return AmpTribePluginKitFactoryMgrHolder.INSTANCE; }

    private static final class AmpTribePluginKitFactoryMgrHolder {
        static final AmpTribePluginKitFactoryMgr INSTANCE = new AmpTribePluginKitFactoryMgr();
    }
}
