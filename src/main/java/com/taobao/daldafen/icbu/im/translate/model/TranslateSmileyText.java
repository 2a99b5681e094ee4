/*
 * A serializable holder of text plus a flag marking whether the text is made only of smileys; the
 * one-argument constructor sets the flag to false.
 */
package com.taobao.daldafen.icbu.im.translate.model;

import java.io.Serializable;

public class TranslateSmileyText implements Serializable {

    private String mContent;

    private boolean mIsAllSmiley;

    public TranslateSmileyText(String content) {
        this(content, false);
    }

    public TranslateSmileyText(String content, boolean isAllSmiley) {
        mContent = content;
        mIsAllSmiley = isAllSmiley;
    }

    public String getContent() {
        return mContent;
    }

    public boolean isAllSmiley() {
        return mIsAllSmiley;
    }
}
