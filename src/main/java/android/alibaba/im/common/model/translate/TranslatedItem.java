package android.alibaba.im.common.model.translate;

import java.io.Serializable;

/**
 * 翻译结果
 */
public class TranslatedItem implements Serializable{

    //翻译成功
    public static final int RESULT_OK = 1;
    //翻译失败
    public static final int RESULT_FAILED = -1;
    //不支持语种
    public static final int RESULT_UNSUPPORTED = 0;

    // Translate Result
    public String translateText;
    public String sourceLanguage;
    public String targetLanguage;
    /**
     * Holds RESULT_OK (1), RESULT_FAILED (-1) or RESULT_UNSUPPORTED (0). A fresh instance defaults
     * to 0, so it reads as unsupported.
     */
    public int resultCode;
    public String resultMessage;
    /**
     * The trace of the translation request and the engine that translated, for reporting.
     */
    public String traceId;
    public String translationEngine;

}
