/*
 * Names the contact table and its columns. It adds channel, display name, spelling, friend,
 * account, phone, head image and user id columns to those inherited from BaseAmpDbModelKey.
 */
package com.taobao.tao.amp.constant;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 联系人相关
 */
public class ContactKey extends BaseAmpDbModelKey implements IExpireableAmpDBModelKey, IIMAmpDBModelKey {
    public static final String TABLE_NAME = "contact";
    /**
     * Both the constant and its value use the spelling channal, the same literal as
     * ConversationKey.CHANNAL_ID.
     */
    public static final String CHANNAL_ID = "channal_id";
    public static final String DISPLAY_NAME = "display_name";
    public static final String SPELLS = "spells";
    public static final String FRIEND = "friend";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String ACCOUNT = "account";
    public static final String PHONE_NUM = "phone_num";
    public static final String HEAD_IMG = "head_img";
    public static final String USER_ID = "user_id";

    static {
        ReportUtil.by(-456831169);
        ReportUtil.by(-682037802);
        ReportUtil.by(-1456595797);
    }
}
