/*
 * Holds the settings SpeechTranscriberWithRecorder collects before start and reads back in onPre.
 * Optional flags and numbers use boxed types, so null means not set and onPre skips them.
 */
package com.alibaba.idst.util;

public class TranscriberParameters {

    /**
     * Token and appkey are applied in onPre even when null; a null or empty token makes setToken
     * throw there.
     */
    private String token;
    private String appkey;
    /**
     * null means the option was never set; onPre then makes no native call for it.
     */
    private Boolean intermediateResult;
    private Boolean inverseTextNormalization;
    private Boolean punctuationPrediction;
    private Boolean semanticSentenceDetection;
    /**
     * Integer, so an int argument is autoboxed by the setter and null stays a valid unset value.
     */
    private Integer maxSentenceSilence;
    private String vocabularyId;
    private String customizationId;
    private String params;
    private String contextJson;

    public String getContextJson() {
        return contextJson;
    }

    /**
     * Also written by SpeechTranscriberWithRecorder.setDeviceId, so the last call of the two wins.
     */
    public void setContextJson(String contextJson) {
        this.contextJson = contextJson;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Boolean getIntermediateResult() {
        return intermediateResult;
    }

    public void setIntermediateResult(Boolean intermediateResult) {
        this.intermediateResult = intermediateResult;
    }

    public Boolean getInverseTextNormalization() {
        return inverseTextNormalization;
    }

    public void setInverseTextNormalization(Boolean inverseTextNormalization) {
        this.inverseTextNormalization = inverseTextNormalization;
    }

    public Boolean getPunctuationPrediction() {
        return punctuationPrediction;
    }

    public void setPunctuationPrediction(Boolean punctuationPrediction) {
        this.punctuationPrediction = punctuationPrediction;
    }

    /**
     * With both overloads present, a primitive argument picks this one and a Boolean or null picks
     * the other; both store the same field.
     */
    public void setPunctuationPrediction(boolean enabled) {
        this.punctuationPrediction = enabled;
    }

    public Boolean getSemanticSentenceDetection() {
        return semanticSentenceDetection;
    }

    public void setSemanticSentenceDetection(Boolean semanticSentenceDetection) {
        this.semanticSentenceDetection = semanticSentenceDetection;
    }

    public Integer getMaxSentenceSilence() {
        return maxSentenceSilence;
    }

    public void setMaxSentenceSilence(Integer maxSentenceSilence) {
        this.maxSentenceSilence = maxSentenceSilence;
    }

    public String getVocabularyId() {
        return vocabularyId;
    }

    public void setVocabularyId(String vocabularyId) {
        this.vocabularyId = vocabularyId;
    }

    public String getCustomizationId() {
        return customizationId;
    }

    public void setCustomizationId(String customizationId) {
        this.customizationId = customizationId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
