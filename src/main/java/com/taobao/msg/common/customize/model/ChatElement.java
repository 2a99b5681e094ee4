/*
 * Plain data holder describing one chat participant for display, with no behavior or defaults.
 */
package com.taobao.msg.common.customize.model;

import com.taobao.msg.common.type.ConversationType;

public class ChatElement {

    public ConversationType chatType;

    public String groupNick;

    public String headUrl;

    public long userId;

    public String showName;

    public GroupUserIdentity identity;

}
