// Stand-in for the OpenIM (mobileim) SDK: YWConversationCreater, makes conversations in the local list
// (or hands back the one that stands there already).
package com.alibaba.mobileim.conversation;

public class YWConversationCreater {
    static final String TRIBE_PREFIX = "tribe";
    private final YWConversationManager mManager;

    YWConversationCreater(YWConversationManager manager) {
        mManager = manager;
    }

    private YWConversation create(String id, YWConversationType type) {
        if (id == null) return null;
        YWConversation c = mManager.getConversationByConversationId(id);
        if (c == null) {
            c = type == YWConversationType.AMPTribe
                    ? new com.alibaba.mobileim.tribe.conversation.amp.AMPTribeConversation(id)
                    : new com.alibaba.mobileim.lib.presenter.conversation.Conversation(id, type);
            mManager.putConversation(c);
        }
        return c;
    }

    public YWConversation createConversationIfNotExist(String userId) { return create(userId, YWConversationType.P2P); }
    public YWConversation createConversationIfNotExist(com.alibaba.mobileim.contact.IYWContact contact) { return contact == null ? null : create(contact.getUserId(), YWConversationType.P2P); }
    public YWConversation createTribeConversation(long tribeId) { return create(TRIBE_PREFIX + tribeId, YWConversationType.Tribe); }
    public YWConversation createAMPChildTribeConversation(String conversationId) { return create(conversationId, YWConversationType.AMPTribe); }
    public YWConversation createCustomConversation(String conversationId, YWConversationType type) { return create(conversationId, type); }
    public YWConversation createConversation(com.alibaba.mobileim.conversation.EServiceContact contact) { return contact == null ? null : create(contact.getUserId(), YWConversationType.P2P); }

}
