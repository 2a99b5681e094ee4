package com.alibaba.hermes.im.sdk.pojo;

/**
 * One period of chat history with a contact: who it was with and the time span it covers.
 */
public class ChatHistoryPeriodItem {

    public String chatPeriodId;

    public String name;

    public String portraitUrl;

    public long startTimeLong;

    public long endTimeLong;
}
