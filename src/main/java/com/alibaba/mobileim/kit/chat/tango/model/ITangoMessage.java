/*
 * Abstract chat-message type on top of YWMessage. It lists the kinds of message an ASCIM
 * conversation can hold and requires getInnerMessage to return the underlying message object.
 * TangoMessageImpl implements it by wrapping an ImMessage.
 */
package com.alibaba.mobileim.kit.chat.tango.model;

import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Tango消息模型接口
 */
public abstract class ITangoMessage extends YWMessage {

    public static enum MessageType {
        ASCIMMessageTypeText,
        ASCIMMessageTypeCustomized,
        ASCIMMessageTypeDynamicCard,
        ASCIMMessageTypeURLCard,
        ASCIMMessageTypeTextCard,
        ASCIMMessageTypeDynamicMiddleCard,
        ASCIMMessageTypeDistributeInquiry,
        ASCIMMessageTypeImage,
        ASCIMMessageTypeOssImage,
        ASCIMMessageTypeLocalFile,
        ASCIMMessageTypeVoice,
        ASCIMMessageTypeVideo,
        ASCIMMessageTypeOssVideo,
        ASCIMMessageTypeTransReception,
        ASCIMMessageTypeSystem,
        ASCIMMessageTypeContactSystem,
        ASCIMMessageTypeLocalSystem,
        ASCIMMessageTypeTribeSystem,
        ASCIMMessageTypeCombinedMessage,
        ASCIMMessageTypeVideoChat,
        ASCIMMessageTypeLocation,
        ASCIMMessageTypeTextReply,
        ASCIMMessageTypeP2PInfos,
        ASCIMMessageTypeTemplate,
        ASCIMMessageTypeSkyEye,
        ASCIMMessageTypeUnsupported,
        ASCIMMessageTypeLocalProductCard,
        ASCIMMessageTypeLocalOrderCard,
        ASCIMMessageTypeRecalled
    }

    /**
     * The declared type is Object; TangoMessageImpl narrows it to ImMessage, so callers using that
     * class need no cast.
     */
    public abstract Object getInnerMessage();

}
