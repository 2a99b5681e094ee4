package com.alibaba.intl.android.lordaeron.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A preloaded result of the recommendation gallery of a scene: the request and the data that came back.
 */
public class RecommendScenePreloadGalleryModel {
    public RecommendScenePreloadRequestModel req;
    public JSONObject res;
}
