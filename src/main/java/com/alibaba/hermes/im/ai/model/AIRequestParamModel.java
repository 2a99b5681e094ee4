package com.alibaba.hermes.im.ai.model;

/**
 * What one assistant request is built from: the conversation, the kind of request, the text to
 * work on and the previous answer (for follow-up requests).
 */
public class AIRequestParamModel {
    public String selfAliId;
    public String targetAliId;
    public String cId;
    public String productId;
    public String requestType;
    public String languageCode;
    public String multiTurnReqId;
    public String toPolishInfo;
    public String evaContent;
    public String lastContent;
    public String lastSummary;
    public String lastSolution;
}
