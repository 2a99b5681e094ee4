package com.alibaba.intl.android.lordaeron.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The request that a preloaded recommendation result answers.
 */
public class RecommendScenePreloadRequestModel {
    public String modelId;
    public String recommendScene;
    public JSONObject bizParam;
}
