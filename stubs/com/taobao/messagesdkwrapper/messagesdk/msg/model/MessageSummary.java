// Stand-in for the message SDK wrapper: MessageSummary, the short form of a conversation's last
// message: its code, text, send time and status.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class MessageSummary {
    private MsgCode code;
    private String content;
    private long sendTime;
    private int status;

    public MsgCode getCode() { return code; }
    public void setCode(MsgCode code) { this.code = code; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getSendTime() { return sendTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
