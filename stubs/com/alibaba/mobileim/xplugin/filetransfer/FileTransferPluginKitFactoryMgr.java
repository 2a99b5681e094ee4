// Stand-in for the OpenIM (mobileim) SDK: FileTransferPluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.filetransfer;

public class FileTransferPluginKitFactoryMgr {
}
