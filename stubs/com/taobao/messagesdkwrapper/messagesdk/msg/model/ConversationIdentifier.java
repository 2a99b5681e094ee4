// Stand-in for the message SDK wrapper: ConversationIdentifier, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class ConversationIdentifier {
    private String mBizType;
    private String mEntityType;
    private com.taobao.messagesdkwrapper.messagesdk.model.Target mTarget;

    public String getBizType() { return mBizType; }
    public String getEntityType() { return mEntityType; }
    public com.taobao.messagesdkwrapper.messagesdk.model.Target getTarget() { return mTarget; }
    public void setBizType(String arg0) { mBizType = arg0; }
    public void setEntityType(String arg0) { mEntityType = arg0; }
    public void setTarget(com.taobao.messagesdkwrapper.messagesdk.model.Target arg0) { mTarget = arg0; }
}
