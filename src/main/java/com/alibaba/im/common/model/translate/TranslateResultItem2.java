package com.alibaba.im.common.model.translate;

/**
 * The translation of one text by the batch translation service.
 */
public class TranslateResultItem2 {

    public String targetContent;

    public String srcLang;

    public String targetLang;

    public boolean translateSuccess;

    public String traceId;

    public String translationEngine;
}
