// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.interceptor (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.interceptor;

public class VideoUrlInterceptor {
}
