// Stand-in for the OpenIM (mobileim) SDK: IXExpressionPkgPluginKitFactory, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.expressionpkg.interfacex;

public interface IXExpressionPkgPluginKitFactory {
    com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkg createExpressionPkgKit();
}
