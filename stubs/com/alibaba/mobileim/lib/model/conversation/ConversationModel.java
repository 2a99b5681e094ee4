// Stand-in for the OpenIM (mobileim) SDK: ConversationModel, the stored summary of a conversation:
// its id, the text of its latest message, the kind of that message (0 text, 1 and 4 image, 2 audio,
// 3 video, -1 system) and when it came (in seconds).
package com.alibaba.mobileim.lib.model.conversation;

public class ConversationModel {
    private String conversationId;
    private String content;
    private int conversationSubType;
    private long latestMsgTime;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public int getConversationSubType() { return conversationSubType; }
    public void setConversationSubType(int conversationSubType) { this.conversationSubType = conversationSubType; }
    public long getLatestMsgTime() { return latestMsgTime; }
    public void setLatestMsgTime(long latestMsgTime) { this.latestMsgTime = latestMsgTime; }
}
