/*
 * Names the contactInChatroom table and its member columns on top of the inherited base columns.
 * Apart from the table name, its values are identical to ContactInGroupKey. The static block makes
 * three ReportUtil.by calls at class initialisation.
 */
package com.taobao.tao.amp.constant;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ContactInChatroomKey extends BaseAmpDbModelKey implements IExpireableAmpDBModelKey, IIMAmpDBModelKey {
    public static final String TABLE_NAME = "contactInChatroom";
    public static final String USER_ID = "user_id";
    public static final String NICK = "nick";
    public static final String HEAD_URL = "head_url";
    public static final String GROUP_USER_NAME = "group_user_name";
    public static final String GROUP_USER_NICK = "group_user_nick";
    public static final String IDENTITY = "identity";

    static {
        ReportUtil.by(2046633895);
        ReportUtil.by(-682037802);
        ReportUtil.by(-1456595797);
    }
}
