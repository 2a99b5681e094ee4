/*
 * Holds one question from the Q&A search as plain fields with getters and setters, with nothing
 * derived. The fee, the counts and the status are ints that read as 0 when never set, and answerer
 * is a nested QAUser that stays null until set.
 */
package com.taobao.daldafen.module.search.domain;

import java.io.Serializable;

/**
 * A question found by the Q&A search, with its answerer.
 */
public class QAQuestion implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String title;
    private String content;
    /**
     * fee, the two counts and processStatus are plain ints, so an unset value reads as 0 and
     * cannot be told apart from a real 0.
     */
    private int fee;
    private int answerCount;
    private int onlookerCount;
    private int processStatus;
    /**
     * Must stay Serializable, since serializing a question also serializes its answerer, and a
     * non-serializable class here would make that fail.
     */
    private QAUser answerer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getOnlookerCount() {
        return onlookerCount;
    }

    public void setOnlookerCount(int onlookerCount) {
        this.onlookerCount = onlookerCount;
    }

    public int getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }

    public QAUser getAnswerer() {
        return answerer;
    }

    public void setAnswerer(QAUser answerer) {
        this.answerer = answerer;
    }
}
