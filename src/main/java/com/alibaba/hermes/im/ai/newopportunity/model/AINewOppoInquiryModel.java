package com.alibaba.hermes.im.ai.newopportunity.model;

import com.alibaba.fastjson.JSON;

/**
 * What a new-opportunity request is made from: the asking account, the conversation and the
 * inquiry context (as JSON text).
 */
public class AINewOppoInquiryModel {
    public String selfAliId;
    public String conversationId;
    public String context;

    /**
     * The inquiry a recommended topic starts: who asks about which product, and the topic.
     */
    public static class InquiryContext {
        public String buyerAccountId;
        public String productId;
        public String targetAliId;
        public String question;
        public String questionDesc;
        public String cateLv2Id;
        public String cateLv2Desc;
        public boolean useInquiryHistory;

        public String toJSONString() {
            return JSON.toJSONString(this);
        }
    }
}
