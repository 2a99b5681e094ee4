package com.alibaba.hermes.im.model;

/**
 * The custom extension of a chat opened from a feedback: the ids of the feedback and its trade.
 */
public class IMFeedbackFloatChatMsg {

    private CustomFeedbackInfo customFeedbackInfo;

    public CustomFeedbackInfo getCustomFeedbackInfo() {
        return customFeedbackInfo;
    }

    public void setCustomFeedbackInfo(CustomFeedbackInfo customFeedbackInfo) {
        this.customFeedbackInfo = customFeedbackInfo;
    }

    public static class CustomFeedbackInfo {

        public String encryFeedbackId;

        public String encryTradeId;
    }
}
