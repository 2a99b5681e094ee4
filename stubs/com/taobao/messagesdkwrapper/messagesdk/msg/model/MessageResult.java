// Stand-in for the message SDK wrapper: MessageResult, one page of messages the SDK hands back and
// whether more stand behind it.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class MessageResult {
    private java.util.List<Message> data;
    private boolean hasMore;

    public MessageResult() {}

    public MessageResult(java.util.List<Message> data, boolean hasMore) {
        this.data = data;
        this.hasMore = hasMore;
    }

    public java.util.List<Message> getData() { return data; }
    public boolean isHasMore() { return hasMore; }
}
