package com.alibaba.sdk.android.mediaplayer.videoview;

/** The last start, pause or release a caller asked of a player view. */
public enum MethodCallState {
    NONE, START, PAUSE, RELEASE
}
