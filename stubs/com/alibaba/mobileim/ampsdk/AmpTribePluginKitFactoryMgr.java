// Stand-in for the OpenIM (mobileim) SDK: AmpTribePluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.ampsdk;

public class AmpTribePluginKitFactoryMgr {
    private com.alibaba.mobileim.ampsdk.IXAmpXTribePluginKitFactory factory;

    /** The program's AMP tribe plug-in kit. */
    public synchronized com.alibaba.mobileim.ampsdk.IXAmpXTribePluginKitFactory getAmpTribeFactory() {
        if (factory == null) factory = new com.alibaba.taobaotribe.XAmpTribePluginKitFactoryImpl();
        return factory;
    }
    public static com.alibaba.mobileim.ampsdk.AmpTribePluginKitFactoryMgr getInstance() { return AmpTribePluginKitFactoryMgrHolder.INSTANCE; }

    private static final class AmpTribePluginKitFactoryMgrHolder {
        static final AmpTribePluginKitFactoryMgr INSTANCE = new AmpTribePluginKitFactoryMgr();
    }
}
