// Stand-in for the OpenIM (mobileim) SDK: SupportPluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.support;

public class SupportPluginKitFactoryMgr {
    public static com.alibaba.mobileim.xplugin.support.SupportPluginKitFactoryMgr getInstance() { return SupportPluginKitFactoryMgrHolder.INSTANCE; }
    /** The support plug-in: its friend picker is the program's SelectFriendsActivity; its feedback API keeps no feedback chat. */
    private final com.alibaba.mobileim.xplugin.support.interfacex.IXSupportPluginKitFactory factory = () ->
            new com.alibaba.mobileim.xplugin.support.interfacex.IXSupportKit() {
                @Override
                public android.content.Intent getSelectFriendsActivityIntent(android.content.Context context) {
                    return new android.content.Intent(context, com.alibaba.mobileim.ui.selectfriend.SelectFriendsActivity.class);
                }

                @Override
                public com.alibaba.mobileim.xplugin.support.interfacex.IXSupportFeedbackAPI createFeedbackAPI() {
                    return new com.alibaba.mobileim.xplugin.support.interfacex.IXSupportFeedbackAPI() {
                    };
                }
            };
    public com.alibaba.mobileim.xplugin.support.interfacex.IXSupportPluginKitFactory getPluginFactory() { return factory; }
    public String getPluginNotFoundHint() { return "The support plugin of the IM SDK is not installed"; }

    private static final class SupportPluginKitFactoryMgrHolder {
        static final SupportPluginKitFactoryMgr INSTANCE = new SupportPluginKitFactoryMgr();
    }
}
