// Stand-in for the OpenIM (mobileim) SDK: IYWConversationModel, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface IYWConversationModel {
    default com.alibaba.mobileim.conversation.YWConversationDraft getConversationDraft() { return null; }
    default String getConversationId() { return null; }
    default int getConversationSubType() { return 0; }
    default com.alibaba.mobileim.conversation.YWConversationType getConversationType() { return null; }
    default String[] getEServiceUserIds() { return null; }
    default String getExtraData() { return null; }
    default String getExtraData1() { return null; }
    default String getExtraData2() { return null; }
    default String getLatestAuthorId() { return null; }
    default String getLatestAuthorName() { return null; }
    default String getLatestContent() { return null; }
    default com.alibaba.mobileim.conversation.YWMessage getLatestMessage() { return null; }
    default long getLatestMsgTime() { return 0; }
    default long getMsgReadTimeStamp() { return 0; }
    default long getSetTopTime() { return 0; }
    default int getUnreadCount() { return 0; }
}
