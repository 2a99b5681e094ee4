/*
 * Turns one recommended topic, together with the buyer, product and target ids, into a new inquiry
 * context.
 */
package com.alibaba.hermes.im.ai.newopportunity.model;

import android.util.Pair;

/**
 * One recommended topic: the label shown (prompt) and, in promptObject, the label with the
 * question it stands for.
 */
public class AITopicRecommendItem {
    public String prompt;
    public Pair<String, String> promptObject;
    public String cateLv2Id;
    public String cateLv2Desc;
    public boolean useInquiryHistory;

    public AINewOppoInquiryModel.InquiryContext toInquiryContext(String buyerAccountId, String productId, String targetAliId) {
        AINewOppoInquiryModel.InquiryContext context = new AINewOppoInquiryModel.InquiryContext();
        context.buyerAccountId = buyerAccountId;
        context.productId = productId;
        context.targetAliId = targetAliId;
        // promptObject takes precedence when it is set: the question is its second part and the
        // description its first. Example: prompt "Price" with promptObject ("Price", "What is the
        // price?") gives question "What is the price?" and description "Price". Without
        // promptObject, both fields are "Price".
        context.question = promptObject != null ? promptObject.second : prompt;
        context.questionDesc = promptObject != null ? promptObject.first : prompt;
        context.cateLv2Id = cateLv2Id;
        context.cateLv2Desc = cateLv2Desc;
        context.useInquiryHistory = useInquiryHistory;
        return context;
    }
}
