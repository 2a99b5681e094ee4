// Stand-in for the OpenIM (mobileim) SDK: ExpressionPkgPluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.expressionpkg;

public class ExpressionPkgPluginKitFactoryMgr {
    public static com.alibaba.mobileim.xplugin.expressionpkg.ExpressionPkgPluginKitFactoryMgr getInstance() { return ExpressionPkgPluginKitFactoryMgrHolder.INSTANCE; }
    public com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgPluginKitFactory getPluginFactory() { return null; }

    private static final class ExpressionPkgPluginKitFactoryMgrHolder {
        static final ExpressionPkgPluginKitFactoryMgr INSTANCE = new ExpressionPkgPluginKitFactoryMgr();
    }
}
