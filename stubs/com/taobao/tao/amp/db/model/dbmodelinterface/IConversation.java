// Stand-in for the AMP messaging SDK: IConversation, written from what the program's callers use.
package com.taobao.tao.amp.db.model.dbmodelinterface;

/**
 * Each setter defaults to an empty body, so an implementer that doesn't override it drops the
 * value.
 */
public interface IConversation {
    default void setAtRemind(boolean arg0) {}
    default void setChannelID(int arg0) {}
    default void setConversationDraft(String arg0) {}
    default void setConversationFunction(int arg0) {}
    default void setConversationSubType(String arg0) {}
    default void setConversationTag(String arg0) {}
    default void setConversationType(String arg0) {}
    default void setExtra(com.taobao.tao.amp.db.model.ConversationExtra arg0) {}
    default void setHasMsg(String arg0) {}
    default void setLastContactCode(String arg0) {}
    default void setLastContactContent(String arg0) {}
    default void setLastContactTime(long arg0) {}
    default void setLastSendMessageState(String arg0) {}
    default void setManagerRemind(boolean arg0) {}
    default void setRemind(boolean arg0) {}
    default void setRemindType(Integer arg0) {}
    default void setTempState(boolean arg0) {}
    default void setUnReadMessageNum(int arg0) {}
    default void setVideoPlay(boolean arg0) {}
}
