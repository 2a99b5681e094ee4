// Stand-in for the OpenIM (mobileim) SDK: FileTransferPluginCoreFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.filetransfer;

public class FileTransferPluginCoreFactoryMgr {
}
