/*
 * Defines the conversation model shared by several message engines. A small required core covers
 * the peer user, the type, the unread count, the latest message, the draft and the pin state.
 * Default methods derive the newer fields from getConversationType, getUser, getLatestMessage and
 * getUnreadNum, and the remaining defaults return null, 0 or false. ImConversationType maps the
 * engines' numeric type codes to enum values.
 */
package android.alibaba.openatm.model;

import com.alibaba.mobileim.channel.IMChannel;

/**
 * 会话类
 */
public interface ImConversation extends ImBaseModel {

    /**
     * 获取会话中其他用户
     */
    ImUser getUser();

    /**
     * 获取会话类型
     */
    ImConversationType getConversationType();

    /**
     * 未读的消息数
     */
    int getUnreadNum();

    /**
     * 获取会话中最近的一条消息
     */
    ImMessage getLatestMessage();

    /**
     * 获取草稿
     */
    String getDraftContent();

    boolean isTop();

    Object setId(String id);

    /*
     * The members below come from the AIM conversation model. Models over the older message SDKs
     * hold none of that data: for them the defaults give what the members above already tell, or
     * nothing.
     */

    /**
     * The peer's aliId; null for a tribe conversation.
     */
    default String getTargetAliId() {
        // The type check comes first, so a tribe conversation yields null even when it has a user.
        if (getConversationType() == ImConversationType.Tribe) {
            return null;
        }
        ImUser user = getUser();
        return user != null ? user.getAliId() : null;
    }

    default String getSelfAliId() {
        return null;
    }

    default long getCreateTime() {
        return 0;
    }

    default java.util.Map<String, String> getExtension() {
        return null;
    }

    default long getJoinTime() {
        return 0;
    }

    default String getLastMsgId() {
        ImMessage message = getLatestMessage();
        return message != null ? message.getId() : null;
    }

    default long getLastMsgSendTime() {
        ImMessage message = getLatestMessage();
        // With no latest message the time is 0, and getModifyTime below inherits that 0.
        return message != null ? message.getSendTimeInMillisecond() : 0;
    }

    default java.util.Map<String, String> getLocalExt() {
        return null;
    }

    default long getModifyTime() {
        return getLastMsgSendTime();
    }

    default com.alibaba.openatm.model.TribeProfile getTribeProfile() {
        return null;
    }

    default int getUnreadCount() {
        // An alias that follows getUnreadNum by delegating to it.
        return getUnreadNum();
    }

    default java.util.Map<String, String> getUserExtension() {
        return null;
    }

    default com.alibaba.openatm.model.ImConversationUserExtension getUserExtensionContent() {
        return null;
    }

    default boolean hasLastMsg() {
        return getLatestMessage() != null;
    }

    default boolean isMute() {
        return false;
    }

    default boolean isTribeDismissed() {
        return false;
    }

    default boolean isTribeKicked() {
        return false;
    }

    /**
     * True for a model whose user carries only the peer id, before the contact is filled in.
     */
    default boolean isSampleConversationModel() {
        return false;
    }

    enum ImConversationType {
        //保留参数，值是-1，请不要使用
        unknow(-1),
        /**
         * 点对点
         */
        P2P(1),
        /**
         * 群聊
         */
        Tribe(3),
        /**
         * 自定义
         */
        Custom(7),
        /**
         * 商户
         */
        SHOP(16),
        /**
         * 工作群
         */
        HJTribe(15),

        /**
         * 静态自定义view
         */
        CustomViewConversation(17);

        /**
         * This is the wire code, not the ordinal. The codes run -1, 1, 3, 7, 16, 15, 17 and are
         * not contiguous.
         */
        private final int value;

        ImConversationType(int v) {
            value = v;
        }

        /**
         * Overloads the enum's generated valueOf(String) to decode a wire code; for example, 15
         * gives HJTribe. No case returns unknow, so -1 and any unlisted code take the default
         * branch.
         */
        public static ImConversationType valueOf(int v) {
            switch (v) {
                case 1:
                    return P2P;
                case 3:
                    return Tribe;
                case 7:
                    return Custom;
                case 16:
                    return SHOP;
                case 15:
                    return HJTribe;
                case 17:
                    return CustomViewConversation;
                default:
                    // In a debug build an unmapped code throws a RuntimeException; otherwise it
                    // becomes unknow.
                    if (IMChannel.DEBUG) {
                        throw new RuntimeException("请实现会话类型的int值转枚举值");
                    }
                    return unknow;
            }
        }

        public int getValue() {
            return value;
        }
    }
}
