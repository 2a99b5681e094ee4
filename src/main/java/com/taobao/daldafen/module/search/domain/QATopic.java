/*
 * Holds one topic from the Q&A search as plain fields with getters and setters. The fan and
 * question counts are kept as strings, exactly as received, not as numbers.
 */
package com.taobao.daldafen.module.search.domain;

import java.io.Serializable;

/**
 * A topic found by the Q&A search.
 */
public class QATopic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String topicId;
    private String name;
    private String logo;
    /**
     * These are strings, so a count is shown as received and is never parsed or added up here.
     */
    private String fansCount;
    private String questionCount;
    /**
     * false until set, so a newly built topic reads as not followed.
     */
    private boolean followed;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
