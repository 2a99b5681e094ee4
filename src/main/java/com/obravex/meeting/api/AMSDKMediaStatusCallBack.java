package com.obravex.meeting.api;

import com.alibaba.fastjson.JSONObject;

public interface AMSDKMediaStatusCallBack {
    /** result holds the "audio", "video" and "VideoBwe" stats; null when success is false. */
    void onCompleted(boolean success, JSONObject result);
}
