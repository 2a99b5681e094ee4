/*
 * Mutable state of one conversation-list entry extending BaseIMModel: its title, last message and
 * send state, unread counts, draft and reminder setting. Defaults describe a conversation that
 * reminds the user, has messages, last sent successfully and has no @ mention. An aggregate
 * conversation carries its members in conversationModels, each itself a ConversationModel, so the
 * structure can nest.
 */
package com.taobao.msg.common.customize.model;

import com.taobao.msg.common.type.ConversationType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 会话model
 *
 */

public class ConversationModel extends BaseIMModel {
    //提醒类型
    public RemindType remindType = RemindType.REMIND;

    //会话展示内容
    public String title;

    //是否有聊天记录
    public boolean isHasMsg = true;

    /**
     * Defaults to SUCCESS, so a new model shows no failed or pending send until assigned.
     */
    public SendStateEnum sendState = SendStateEnum.SUCCESS;       //最后一次发送信息状态

    //最后一次消息
    public String lastMessageCode;

    //最后一次发送消息
    public String lastSendMessageCode;

    //最后一次发送消息时间
    public long lastSendMessageTime;

    //会话类型
    public ConversationType conversationType;

    //未读消息MessageID
    public String unReadMessageCode;

    //@我的MessageID
    public String unReadAtMessageCode;

    //会话草稿
    public String conversationDraft;

    //最后联系时间
    public long lastContactTime;

    public long id;

    //联系人头像
    public String picUrl;

    public String conversationFeature;

    //是否播放
    public boolean isVideoPlayed;

    //联系人内容
    public String lastContactContent;

    public int channelID;

    //未读消息数
    public int unReadMessageNum;

    //会话子类型
    public String conversationSubType;

    //提醒类型
    public enum RemindType {
        REMIND,
        UNREMIND
    }

    //状态类型
    public enum SendStateEnum {
        SUCCESS,
        FAIL,
        SENDING
    }

    //@类型
    public enum ATType {
        NONE,   //无@
        AT_YOU, //@我
        AT_ALL  //所有人
    }

    //@类型
    public ATType atType = ATType.NONE;

    //关联商品未读数
    public int unReadGoodsNum = 0;

    //动作跳转URL
    public String actionUrl;

    //聚合会话列表(当会话类型是聚合时使用)
    public List<ConversationModel> conversationModels;

    //访问刷新时间
    public long lastVisitTime = 0;

    /**
     * Created eagerly so entries can be added without a null check.
     */
    public Map<String, String> ext = new HashMap<>();

}
