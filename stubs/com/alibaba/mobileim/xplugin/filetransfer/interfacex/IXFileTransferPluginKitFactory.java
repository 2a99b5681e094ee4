// Stand-in for the OpenIM (mobileim) SDK: IXFileTransferPluginKitFactory, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.filetransfer.interfacex;

public interface IXFileTransferPluginKitFactory {
    com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferKit createFileTransferKit();
}
