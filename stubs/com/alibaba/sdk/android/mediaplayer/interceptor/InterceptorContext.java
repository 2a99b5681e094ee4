// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.interceptor (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.interceptor;

import android.content.Context;

public class InterceptorContext {
    public long mQueryVideoResourcesCostTime;
    public Object mVideoUrl;

    public InterceptorContext(Context arg0, Object arg1, boolean arg2) {}
}
