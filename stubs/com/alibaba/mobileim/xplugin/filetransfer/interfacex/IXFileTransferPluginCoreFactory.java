// Stand-in for the OpenIM (mobileim) SDK: IXFileTransferPluginCoreFactory, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.filetransfer.interfacex;

public interface IXFileTransferPluginCoreFactory {
    com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferCore createFileTransferCore();
}
