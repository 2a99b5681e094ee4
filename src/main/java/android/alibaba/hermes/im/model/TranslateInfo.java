/*
 * Pairs a translation state, meant to be one of the TRANSLATE_ constants, with the translated
 * text; nothing checks the state, so any int is stored.
 */
package android.alibaba.hermes.im.model;

/**
 * 消息翻译状态实体类
 */
public class TranslateInfo {

    public int mState;

    public String mContent;

    /** 无状态*/
    public static final int TRANSLATE_NONE = 0;

    /** 翻译中*/
    public static final int TRANSLATE_TRANSLATING = 1;

    /** 翻译成功*/
    public static final int TRANSLATE_TRANSLATE_SUCCESS = 2;

    /** 翻译失败*/
    public static final int TRANSLATE_TRANSLATE_FAILED = 3;

    /** 不支持翻译*/
    public static final int TRANSLATE_TRANSLATE_UNSUPPORTED = 4;



    /**
     * Leaves the state at 0, which equals TRANSLATE_NONE, and the content null.
     */
    public TranslateInfo() {}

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

    public void setState (int state) {
        mState = state;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
