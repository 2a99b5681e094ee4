/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media;

import com.taobao.taopai.mediafw.MediaPipelineClient;

public class OnEventCallback<T, U> {
    public void onEvent(MediaPipelineClient p0, Object p1) {
    }
}
