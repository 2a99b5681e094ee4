/*
 * Serializable holder pairing a translation state code with its translated content. The constants
 * 0 to 4 name the states, but setState accepts any int. The no-arg constructor leaves the state at
 * 0, which is TRANSLATE_NONE, and the content null.
 */
package com.taobao.daldafen.icbu.im.translate;

import java.io.Serializable;

public class TranslateInfo implements Serializable {

    public static final int TRANSLATE_NONE = 0;
    public static final int TRANSLATE_TRANSLATING = 1;
    public static final int TRANSLATE_STATE_SUCCESS = 2;
    public static final int TRANSLATE_STATE_FAILED = 3;
    public static final int TRANSLATE_STATE_UNSUPPORTED = 4;

    private int mState;
    private String mContent;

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

}
