/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media.task): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media.task;

import io.reactivex.Single;
import java.io.File;

public abstract class MediaJoinTaskBuilder {
    private android.content.Context mContext;

    public MediaJoinTaskBuilder setContext(android.content.Context context) {
        this.mContext = context;
        return this;
    }

    public android.content.Context getContext() {
        return mContext;
    }

    private File mOutputPath;

    public void setOutputPath(File p0) {
        this.mOutputPath = p0;
    }

    public void fitRectLength(MediaClipCreateInfo p0, int p1) {
    }

    public void add(MediaClipCreateInfo p0) {
    }

    public Single<MediaJoinCreateInfo> toSingle(Object p0) {
        return null;
    }
}
