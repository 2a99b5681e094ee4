/*
 * Bundles a fastjson JSONObject of parameters with a ResultCallback, so one bus message carries
 * both the request data and the callback. Both fields are public and may be null.
 */
package com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.ResultCallback;

/**
 * Description: 直播间与H5的消息通讯
 */
public class OnLiveHybridH5Message {
    public JSONObject params;
    public ResultCallback resultCallback;

    public OnLiveHybridH5Message(JSONObject params, ResultCallback resultCallback) {
        this.params = params;
        this.resultCallback = resultCallback;
    }

    @Override
    public String toString() {
        return "OnLiveHybridH5Message{" + "params=" + params + ", resultCallback=" + resultCallback + '}';
    }
}
