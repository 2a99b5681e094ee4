/*
 * Wraps a stored WWMessageEntity as the IM SDK's message model so the SDK can read a locally kept
 * message. The conversation id is built from whichever party is not longNick, converted with
 * tbIdToHupanId. getMessageBody picks a body class from the message type code. Send state, time
 * and author fields are translated from the entity, while read, at-mention and local flags return
 * fixed defaults.
 */
package com.taobao.daldafen.module.im.biz.db;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.IYWMessageModel;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.taobao.daldafen.module.im.domain.WWMessageEntity;
import com.taobao.daldafen.module.im.domain.WWMessageType;
import com.taobao.daldafen.module.im.domain.WWMsgSendStatus;

public class YWMessageImpl implements IYWMessageModel {

    WWMessageEntity entity;
    public YWMessageImpl(WWMessageEntity theEntity){

        this.entity = theEntity;
    }

    @Override
    public long getMsgId() {
        return entity.getMessageId();
    }

    @Override
    public String getConversationId() {
        // When longNick equals the sender id, the conversation id comes from the receiver;
        // otherwise from the sender. With sender A and receiver B, longNick A yields B's converted
        // id and longNick B yields A's.
        if(StringUtils.equals(entity.getLongNick(), entity.getSenderId())){
            return AccountUtils.tbIdToHupanId(entity.getReceiverId());
        }

        return AccountUtils.tbIdToHupanId(entity.getSenderId());
    }

    @Override
    public YWMessageBody getMessageBody() {
        //根据消息类型创建消息体
        WWMessageType type = WWMessageType.valueOfCode(entity.getMsgType());
        // Image, GIF emoticon and placeholder codes share the image body; any type not listed
        // falls to default and the method returns null.
        switch (type){
            case IMAGE:
            case GIF_EMOTICON:
            case MSG_PLACEHOLDER:
                return new YWImageMsgBodyImpl(entity);
            case AUDIO:
                return new YWAudioMsgBodyImpl(entity);
            case LOCATION:
                return new YWGeoMsgBodyImpl(entity);
            case VIDEO:
                return new YWVideoMsgBodyImpl(entity);
            default:
                break;
        }

        return null;
    }

    @Override
    public String getContent() {
        return entity.getContent();
    }

    @Override
    public long getTime() {
        // The stored time is divided by 1000, turning milliseconds into seconds; 1500000 becomes
        // 1500 and null becomes 0.
        return entity.getTime() == null?0:entity.getTime()/1000;
    }

    @Override
    public int getSubType() {
        // Returns the raw type code, the same value getMessageBody decodes.
        return entity.getMsgType();
    }

    @Override
    public YWMessageType.SendState getHasSend() {
        // A null status, an unknown code or any status not listed below all report readed; UNSEND,
        // for example, becomes failed.
        if(entity.getSendStatus() != null){
            WWMsgSendStatus sendStatus = WWMsgSendStatus.valueOfCode(entity.getSendStatus());
            if(sendStatus == null)
                return YWMessageType.SendState.readed;

            switch (sendStatus){
                case SENDED:
                    return YWMessageType.SendState.sended;
                case SENDING:
                    return YWMessageType.SendState.sending;
                case UNSEND:
                    return YWMessageType.SendState.failed;
                case RECEIVED:
                    return YWMessageType.SendState.received;
                default:
                    return YWMessageType.SendState.readed;
            }
        }

        return YWMessageType.SendState.readed;
    }

    @Override
    public boolean getNeedSave() {
        return false;
    }

    @Override
    public boolean getIsLocal() {
        return false;
    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public int getReadCount() {
        return 0;
    }

    @Override
    public boolean isLocallyHideMessage() {
        return false;
    }

    @Override
    public int getMsgReadStatus() {
        return 0;
    }

    @Override
    public String getAuthorUserId() {
        return AccountUtils.getShortUserID(entity.getSenderId());
    }

    @Override
    public String getAuthorUserName() {
        return entity.getSenderName();
    }

    @Override
    public String getAuthorAppkey() {
        return AccountInfoTools.getAppkeyFromUserId(entity.getSenderId());
    }

    @Override
    public int getAtFlag() {
        return 0;
    }

    @Override
    public boolean isAtMsgHasRead() {
        return false;
    }

    @Override
    public boolean isAtMsgAck() {
        return false;
    }

    @Override
    public String getAtMsgAckUUid() {
        return null;
    }

    @Override
    public String getAtMsgAckUid() {
        return null;
    }

    @Override
    public YWEnum.SendImageResolutionType getSendImageResolutionType() {
        return null;
    }
}
