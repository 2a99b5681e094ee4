package com.alibaba.sdk.android.mediaplayer.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;

/** The attributes a DX video node hands to its view when rendered. */
public class DXRenderingData {
    public enum VideoPreLoadStrategy {
        DISABLE
    }

    public boolean allowMultiInstance;
    public boolean autoStart;
    public String coverUrl;
    public DoveVideoInfo doveVideoInfo;
    public DXRuntimeContext dxRuntimeContext;
    public boolean isMute;
    public boolean loopPlay;
    public JSONObject nodeFullData;
    /** Null preloads as usual. */
    public VideoPreLoadStrategy preLoadStrategy;
    /** -2 asks PreDownloadUtil for about three seconds of video. */
    public int preloadSize = -2;
    public boolean reusePlayer;
    public int scaleType;
    /** Ordinal of VideoScenarioType. */
    public int scenarioType;
    public String uiMode;
    public boolean useSurfaceView;
    public JSONObject videoData;
    public String videoId;
    public String videoUrl;
}
