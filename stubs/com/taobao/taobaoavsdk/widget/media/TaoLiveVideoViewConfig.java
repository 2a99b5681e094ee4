/*
 * Stand-in for the audio/video SDK (com.taobao.taobaoavsdk.widget.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taobaoavsdk.widget.media;

public class TaoLiveVideoViewConfig {
    public Object mRenderType;
    public Object mScenarioType;

    public TaoLiveVideoViewConfig(String p0) {
    }
}
