package com.alibaba.intl.android.lordaeron.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A preloaded result of the filter tabs of a scene's recommendations: the request and the data that came back.
 */
public class RecommendScenePreloadTabModel {
    public RecommendScenePreloadRequestModel req;
    public JSONObject res;
}
