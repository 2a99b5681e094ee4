package com.taobao.qianniu.module.im;

/**
 * IM常量类
 */
public class IMConstants {

    /**
     * 会话自定义账号
     */
    public static final String CONVERSATION_CUSTOM_ACCOUNT = "_conversationCustomAccount";

    /**
     * 提醒模式：全部
     */
    public static final int NOTICE_MODEL_ALL = 0;
    /**
     * 提醒模式：仅响铃
     */
    public static final int NOTICE_MODEL_SOUND = 1;
    /**
     * 提醒模式：仅震动
     */
    public static final int NOTICE_MODEL_SHAKE = 2;
    /**
     * 提醒模式：仅忽略
     */
    public static final int NOTICE_MODEL_NONE = 3;

    /**
     * 卡片参数
     */
    public static final String ARG_CARD_PARAMS = "card_params";
    /**
     * 商机卡片参数
     */
    public static final String ARG_OPPORTUNITY_CARD_PARAMS = "opportunity_card_params";
    /**
     * 消息内容
     */
    public static final String ARG_MESSAGE_TEXT = "message_text";

    /** 是否不解锁就能显示 */
    public static final String ARG_DISMISS_KEYGUARD = "dismiss_key_guard";
}
