/*
 * Wraps the list of period tabs of the chat history.
 */
package android.alibaba.hermes.im.sdk.pojo;

import java.util.List;

public class ChatHistoryPeriodList {

    public PeriodObject object;

    public static class PeriodObject {
        public List<ChatHistoryPeriodItem> chatPeriodList;
    }
}
