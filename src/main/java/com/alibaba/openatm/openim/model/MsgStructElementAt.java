package com.alibaba.openatm.openim.model;

/**
 * A mention (@) in a structured message: the mentioned user's ali id and the name shown when the
 * user is unknown, or a mention of all members of the group.
 */
public class MsgStructElementAt implements IMsgStructElement {

    public String atAliId;
    public String defaultNick;
    public boolean atAll;

    public MsgStructElementAt() {
    }

    public MsgStructElementAt(String atAliId, String defaultNick, boolean atAll) {
        this.atAliId = atAliId;
        this.defaultNick = defaultNick;
        this.atAll = atAll;
    }

    @Override
    public int getElementType() {
        return MsgStructElementType.ELEMENT_TYPE_AT.getValue();
    }
}
