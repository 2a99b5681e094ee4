/*
 * Names the conversation table and its columns on top of the inherited base columns. These cover
 * channel, type and subtype, remind setting, draft, last contact code and time, message presence,
 * unread count, function, tag and extra data.
 */
package com.taobao.tao.amp.constant;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ConversationKey extends BaseAmpDbModelKey implements IExpireableAmpDBModelKey, IIMAmpDBModelKey {
    public static final String TABLE_NAME = "conversation";
    public static final String CHANNAL_ID = "channal_id";
    public static final String CONVERSATION_TYPE = "conversation_type";
    /**
     * The constant is named RMIND_TYPE but its value is remind_type, and queries receive the
     * value, not the constant name.
     */
    public static final String RMIND_TYPE = "remind_type";
    public static final String CONVERSATION_DRAFT = "conversation_draft";
    public static final String LAST_CONTACT_CODE = "last_contact_code";
    public static final String LAST_CONTACT_TIME = "last_contact_time";
    public static final String HAS_MSG = "has_msg";
    public static final String UNREAD_MESSAGE_NUM = "unread_message_num";
    public static final String CONVERSATION_SUBTYPE = "conversation_subtype";
    public static final String CONVERSATION_FUNCTION = "conversation_function";
    public static final String CONVERSATION_TAG = "conversation_tag";
    public static final String CONVERSATION_EXTRA = "conversation_extra";

    static {
        ReportUtil.by(-1718761028);
        ReportUtil.by(-682037802);
        ReportUtil.by(-1456595797);
    }
}
