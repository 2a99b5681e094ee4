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

    private final java.util.List<MediaClipCreateInfo> clips = new java.util.ArrayList<>();

    /** Sets the output size of the piece: its longer side becomes length, keeping the crop's shape. */
    public void fitRectLength(MediaClipCreateInfo info, int length) {
        int width = info.destWidth > 0 ? info.destWidth : info.videoWidth;
        int height = info.destHeight > 0 ? info.destHeight : info.videoHeight;
        if (length <= 0 || width <= 0 || height <= 0) {
            info.outWidth = width;
            info.outHeight = height;
            return;
        }
        float scale = (float) length / Math.max(width, height);
        info.outWidth = Math.round(width * scale) & ~1;
        info.outHeight = Math.round(height * scale) & ~1;
    }

    public void add(MediaClipCreateInfo info) {
        clips.add(info);
    }

    protected java.util.List<MediaClipCreateInfo> getClips() {
        return clips;
    }

    /** Runs the join; there is no transcoding engine in this build, so it fails. */
    public Single<MediaJoinCreateInfo> toSingle(com.taobao.tixel.api.media.OnProgressCallback<Object> progress) {
        return Single.error(new UnsupportedOperationException("no media transcoding engine in this build"));
    }
}
