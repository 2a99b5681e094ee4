// Stand-in for the OpenIM (mobileim) SDK: ExpressionPkgPluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.expressionpkg;

public class ExpressionPkgPluginKitFactoryMgr {
}
