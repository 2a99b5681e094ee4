package com.alibaba.hermes.im.sdk.pojo;

import android.alibaba.hermes.im.sdk.pojo.ChatHistoryItem;

import java.util.List;

/**
 * A page of chat history kept on the server.
 */
public class ChatHistoryList {

    public ChatHistoryPage object;

    public static class ChatHistoryPage {

        public List<ChatHistoryItem> atmchatList;

        public String chatToken;

        public int currentPage;

        public int totalPage;
    }
}
