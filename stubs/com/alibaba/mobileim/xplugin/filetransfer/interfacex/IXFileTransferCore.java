// Stand-in for the OpenIM (mobileim) SDK: IXFileTransferCore, the file-transfer plugin's calls on files
// that the cloud keeps for a chat.
package com.alibaba.mobileim.xplugin.filetransfer.interfacex;

public interface IXFileTransferCore {
    /** Deletes the file node of a received file message; the result comes through the callback. */
    void deleteFile(Object account, String nodeId, String parentId, String nodeName,
                    long nodeSize, int nodeType, String md5, com.alibaba.mobileim.channel.event.IWxCallback callback);
}
