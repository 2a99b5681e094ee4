/*
 * Holds a piece of text together with a caller-supplied flag saying whether it is all smileys. The
 * one-argument constructor leaves that flag false.
 */
package android.alibaba.im.common.model.translate;

/**
 * 表情符号包装类
 */
public class TranslateSmileyText {

    private String mContent;
    private boolean mIsAllSmiley;

    public TranslateSmileyText(String source) {
        this(source, false);
    }

    public TranslateSmileyText(String source, boolean isAllSmiley) {
        mContent = source;
        mIsAllSmiley = isAllSmiley;
    }

    public String getContent() {
        return mContent;
    }

    public boolean isAllSmiley() {
        return mIsAllSmiley;
    }
}
