// Written from the program's own callers: the members they use.
package com.taobao.android.behavix.feature;

import com.alibaba.fastjson.JSONObject;

/** Told when a feature has been computed, with its internal event arguments. */
public interface FeatureListener {
    void onFeatureComplete(JSONObject internalEventArgs);
}
