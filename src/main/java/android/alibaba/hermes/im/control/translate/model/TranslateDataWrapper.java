package android.alibaba.hermes.im.control.translate.model;

/**
 * Holds the result of one translation. Every field stays null until its setter is called.
 */
public class TranslateDataWrapper {

    private String mTranslatedText;
    private String mSource;
    private String mTraceId;

    public String getTranslatedText() {
        return mTranslatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.mTranslatedText = translatedText;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public void setTraceId(String traceId) {
        mTraceId = traceId;
    }
}
