/*
 * One page of chat history: its records, the current page and the page count.
 */
package android.alibaba.hermes.im.sdk.pojo;

import java.util.List;

public class ChatHistoryList {

    public HistoryObject object;

    public static class HistoryObject {
        public List<ChatHistoryItem> atmchatList;

        public int currentPage;

        public int totalPage;
    }
}
