package com.alibaba.icbu.privetec.inner.utils;

/**
 * Makes a waiting text with a growing row of dots: "text.", "text..", "text...", then the plain
 * text again, and so on.
 */
public class DotTextMaker {

    private final String mContent;
    private final int mMaxDots;
    private int mDots;

    public DotTextMaker(String content, int maxDots) {
        mContent = content == null ? "" : content;
        mMaxDots = Math.max(maxDots, 0);
    }

    public String nextText() {
        mDots = mDots >= mMaxDots ? 0 : mDots + 1;
        StringBuilder builder = new StringBuilder(mContent);
        for (int i = 0; i < mDots; i++) {
            builder.append('.');
        }
        return builder.toString();
    }
}
