// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public class DXRenderingData {
    public static Object VideoPreLoadStrategy;
    public Object allowMultiInstance;
    public Object autoStart;
    public Object coverUrl;
    public DoveVideoInfo doveVideoInfo;
    public Object dxRuntimeContext;
    public Object isMute;
    public Object loopPlay;
    public Object nodeFullData;
    public Object preLoadStrategy;
    public String preloadSize;
    public boolean reusePlayer;
    public Object scaleType;
    public Object scenarioType;
    public Object uiMode;
    public Object useSurfaceView;
    public Object videoData;
    public Object videoId;
    public Object videoUrl;
}
