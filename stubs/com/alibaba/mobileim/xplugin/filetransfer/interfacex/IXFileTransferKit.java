// Stand-in for the OpenIM (mobileim) SDK: IXFileTransferKit, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.filetransfer.interfacex;

public interface IXFileTransferKit {
    void onClickFileTransferItem(com.alibaba.mobileim.conversation.YWMessage arg0, com.alibaba.mobileim.kit.chat.view.IChattingDetailView arg1, androidx.fragment.app.Fragment arg2, boolean arg3, String arg4, Object arg5, com.alibaba.mobileim.conversation.YWConversation arg6, boolean arg7, String arg8);
}
