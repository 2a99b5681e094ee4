package android.alibaba.im.common.model.translate;

public class TranslateInfo {

    /**
     * States kept in mState. The no-arg constructor leaves the state at TRANSLATE_NONE (0) and the
     * content null until the setters run.
     */
    public static final int TRANSLATE_NONE = 0;
    public static final int TRANSLATE_TRANSLATING = 1;
    public static final int TRANSLATE_STATE_SUCCESS = 2;
    public static final int TRANSLATE_STATE_FAILED = 3;
    public static final int TRANSLATE_STATE_UNSUPPORTED = 4;

    private int mState;
    private String mContent;
    private String mModelType;

    public TranslateInfo() {
    }

    public TranslateInfo(int state) {
        mState = state;
    }

    public TranslateInfo(int state, String content) {
        mState = state;
        mContent = content;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * The translation model that produced the content; null when unknown or reset.
     */
    public String getModelType() {
        return mModelType;
    }

    public void setModelType(String modelType) {
        mModelType = modelType;
    }

    /**
     * Whether the content is a translation the sender sent along with the message, rather than
     * one made here.
     */
    private boolean mTranslateBySend;

    public boolean isTranslateBySend() {
        return mTranslateBySend;
    }

    /**
     * A finished translation whose content the sender supplied.
     */
    public static TranslateInfo translateBySend(String content) {
        TranslateInfo info = new TranslateInfo(TRANSLATE_STATE_SUCCESS, content);
        info.mTranslateBySend = true;
        return info;
    }
}
