// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.videoview;

public class MethodCallState {
    public static final MethodCallState NONE = null;
    public static final MethodCallState PAUSE = null;
    public static final MethodCallState RELEASE = null;
    public static final MethodCallState START = null;
}
