// Stand-in for the OpenIM (mobileim) SDK: FileTransferPluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.filetransfer;

public class FileTransferPluginKitFactoryMgr {
    public static com.alibaba.mobileim.xplugin.filetransfer.FileTransferPluginKitFactoryMgr getInstance() { return FileTransferPluginKitFactoryMgrHolder.INSTANCE; }
    public com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferPluginKitFactory getPluginFactory() { return null; }

    private static final class FileTransferPluginKitFactoryMgrHolder {
        static final FileTransferPluginKitFactoryMgr INSTANCE = new FileTransferPluginKitFactoryMgr();
    }
}
