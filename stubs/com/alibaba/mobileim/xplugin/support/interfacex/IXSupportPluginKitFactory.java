// Stand-in for the OpenIM (mobileim) SDK: IXSupportPluginKitFactory, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.support.interfacex;

public interface IXSupportPluginKitFactory {
    com.alibaba.mobileim.xplugin.support.interfacex.IXSupportKit createSupportKit();
}
