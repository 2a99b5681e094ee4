// Stand-in for the OpenIM (mobileim) SDK: IConversation, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.conversation;

public interface IConversation {
    void sendInputStatus(com.alibaba.mobileim.channel.constant.WXType.WXInpuState state);
}
