// Stand-in for the OpenIM (mobileim) SDK: FileTransferPluginCoreFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.filetransfer;

public class FileTransferPluginCoreFactoryMgr {
    public static com.alibaba.mobileim.xplugin.filetransfer.FileTransferPluginCoreFactoryMgr getInstance() { return FileTransferPluginCoreFactoryMgrHolder.INSTANCE; }
    /**
     * Always null in this stub, so callers never get a file-transfer core.
     */
    public com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferPluginCoreFactory getPluginFactory() { return null; }
    public String getPluginNotFoundHint() { return "The file transfer plugin of the IM SDK is not installed"; }

    private static final class FileTransferPluginCoreFactoryMgrHolder {
        static final FileTransferPluginCoreFactoryMgr INSTANCE = new FileTransferPluginCoreFactoryMgr();
    }
}
