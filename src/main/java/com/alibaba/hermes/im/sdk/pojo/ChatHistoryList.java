package com.alibaba.hermes.im.sdk.pojo;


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
