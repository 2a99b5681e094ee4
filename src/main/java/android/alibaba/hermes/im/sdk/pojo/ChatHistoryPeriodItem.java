package android.alibaba.hermes.im.sdk.pojo;

/**
 * One period tab of the chat history.
 */
public class ChatHistoryPeriodItem {
    public String periodName;
    public String startTime;
    public String endTime;
}
