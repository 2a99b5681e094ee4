package com.alibaba.hermes.im.ai.newopportunity.model;

import java.util.List;
import java.util.Map;

/**
 * Recommended topics for a product: whether the card is on, the test bucket, the category and the
 * topics (plain prompts, or label to question maps).
 */
public class AITopicRecommendDataModel {
    public boolean enable;
    public String bucketName;
    public String cateLv2Id;
    public String cateLv2Desc;
    public boolean hasInquiryHistory;
    public List<String> prompts;
    public List<Map<String, String>> promptObjects;
}
