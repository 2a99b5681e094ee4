package com.alibaba.sdk.android.mediaplayer.interceptor;

import android.content.Context;

/** What the resource steps of one view share. */
public class InterceptorContext {
    public final Context mContext;
    /** The business tag of the view (DoveVideoViewInitParams.mFrom). */
    public final String mFrom;
    public final boolean mIsLive;
    public String mVideoUrl;
    /** Time spent on the network resolving the video id, in ms. */
    public long mQueryVideoResourcesCostTime;

    public InterceptorContext(Context context, String from, boolean isLive) {
        mContext = context;
        mFrom = from;
        mIsLive = isLive;
    }
}
