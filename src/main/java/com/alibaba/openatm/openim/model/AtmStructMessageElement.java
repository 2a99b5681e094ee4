package com.alibaba.openatm.openim.model;

import android.alibaba.openatm.openim.model.AtmMessageElement;

/**
 * Element of a structured text message (text with @-mentions, images and media in one message).
 * It is a text element whose parts are kept in its MsgStructContent; the parts live in memory and
 * are not written into a parcel.
 */
public class AtmStructMessageElement extends AtmMessageElement {

    private MsgStructContent mMsgStructContent;

    public AtmStructMessageElement() {
        setType(MessageType._TYPE_TEXT);
    }

    public MsgStructContent getMsgStructContent() {
        return mMsgStructContent;
    }

    public void setMsgStructContent(MsgStructContent msgStructContent) {
        mMsgStructContent = msgStructContent;
    }
}
