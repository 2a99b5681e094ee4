/*
 * Response wrapper: object.atmchatList carries the history messages as ChatHistoryItem entries.
 */
package com.alibaba.mobileim.ui.chathistory.messagemodel;

import java.util.List;

public class ChatHistoryList {
    public Obj object;

    public class Obj{
        public List<ChatHistoryItem> atmchatList;
    }
}
