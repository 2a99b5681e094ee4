/*
 * Mutable holder for one translation result: the translated text, a source value, a trace id,
 * source and target language codes, and a model type. Every field starts null and changes only
 * through its setter, with no validation or derived values.
 */
package android.alibaba.hermes.im.control.translate.model;

public class TranslateDataWrapper {

    private String mTranslatedText;
    private String mSource;
    private String mTraceId;
    private String mSourceLang;
    private String mTargetLang;
    private String mModelType;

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

    public String getSourceLang() {
        return mSourceLang;
    }

    public void setSourceLang(String sourceLang) {
        mSourceLang = sourceLang;
    }

    public String getTargetLang() {
        return mTargetLang;
    }

    public void setTargetLang(String targetLang) {
        mTargetLang = targetLang;
    }

    public String getModelType() {
        return mModelType;
    }

    public void setModelType(String modelType) {
        mModelType = modelType;
    }
}
