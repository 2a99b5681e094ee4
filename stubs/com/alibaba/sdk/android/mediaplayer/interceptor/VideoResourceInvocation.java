// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.interceptor (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.interceptor;

public class VideoResourceInvocation {
    public VideoResourceInvocation(InterceptorContext arg0, boolean arg1) {}

    public void addVideoResourceInterceptor(VideoIdInterceptor arg0) {}
    public void addVideoResourceInterceptor(VideoUrlInterceptor arg0) {}
    public void invoke() {}
}
