/*
 * Holds four public string fields and no logic; any of them may be null.
 */
package com.alibaba.hermes.im.ai.newopportunity.model;

/**
 * One generated new-opportunity answer.
 */
public class AINewOppoGenerateModel {
    public String requestId;
    public String contentId;
    public String content;
    public String riskResult;
}
