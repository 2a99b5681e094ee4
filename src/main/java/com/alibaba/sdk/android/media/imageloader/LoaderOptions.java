/*
 * Carries an optional caller-supplied tag, copied from its Builder at build time;
 * ImageLoaderTaskImple.getTag returns it, and createSimple leaves it null.
 */
package com.alibaba.sdk.android.media.imageloader;

public class LoaderOptions {

    final Object mTag;

    private LoaderOptions(Builder builder) {
        mTag = builder.mTag;
    }

    public static LoaderOptions createSimple() {
        return new Builder().build();
    }

    public static class Builder {

        Object mTag;

        public Builder tag(Object tag) {
            mTag = tag;
            return this;
        }

        public LoaderOptions build() {
            return new LoaderOptions(this);
        }
    }
}
