// Stand-in for the OpenIM (mobileim) SDK: IYWMessageModel, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface IYWMessageModel {
    default int getAtFlag() { return 0; }
    default String getAtMsgAckUUid() { return null; }
    default String getAtMsgAckUid() { return null; }
    default String getAuthorAppkey() { return null; }
    default String getAuthorUserId() { return null; }
    default String getAuthorUserName() { return null; }
    default String getContent() { return null; }
    default String getConversationId() { return null; }
    default com.alibaba.mobileim.conversation.YWMessageType.SendState getHasSend() { return null; }
    default boolean getIsLocal() { return false; }
    default com.alibaba.mobileim.conversation.YWMessageBody getMessageBody() { return null; }
    default long getMsgId() { return 0; }
    default int getMsgReadStatus() { return 0; }
    default boolean getNeedSave() { return false; }
    default int getReadCount() { return 0; }
    default Object getSendImageResolutionType() { return null; }
    default int getSubType() { return 0; }
    default long getTime() { return 0; }
    default int getUnreadCount() { return 0; }
    default boolean isAtMsgAck() { return false; }
    default boolean isAtMsgHasRead() { return false; }
    default boolean isLocallyHideMessage() { return false; }
}
