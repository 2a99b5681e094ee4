/*
 * The topic list is fixed at construction, while the three flags start false and change only
 * through their setters.
 */
package com.alibaba.hermes.im.ai.newopportunity.model;

import java.util.List;

/**
 * The topics to show on the card and how they were chosen.
 */
public class AITopicShowItem {
    /**
     * The list is kept as the same reference the caller passed in, without a copy, and may be
     * null. A change the caller makes to that list shows up here.
     */
    private final List<AITopicRecommendItem> topicRecommendItems;
    private boolean enable;
    private boolean useSampleTopic;
    private boolean useLLM;

    public AITopicShowItem(List<AITopicRecommendItem> topicRecommendItems) {
        // No check is made, so a null or empty list is stored as it is.
        this.topicRecommendItems = topicRecommendItems;
    }

    public List<AITopicRecommendItem> getTopicRecommendItems() {
        return topicRecommendItems;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isUseSampleTopic() {
        return useSampleTopic;
    }

    public void setUseSampleTopic(boolean useSampleTopic) {
        this.useSampleTopic = useSampleTopic;
    }

    public boolean isUseLLM() {
        return useLLM;
    }

    public void setUseLLM(boolean useLLM) {
        this.useLLM = useLLM;
    }
}
