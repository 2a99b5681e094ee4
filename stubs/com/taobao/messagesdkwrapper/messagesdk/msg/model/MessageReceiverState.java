// Stand-in for the message SDK wrapper: MessageReceiverState, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class MessageReceiverState {
    private final ReceiverGroup unread = new ReceiverGroup();

    /** The receivers that have not read the message yet. */
    public ReceiverGroup getUnread() { return unread; }

    public static class ReceiverGroup {
        private int count;

        public int getCount() { return count; }

        public void setCount(int count) { this.count = count; }
    }
}
