// Written from the program's own callers: the members they use.
package com.taobao.android.behavix.feature;

import com.alibaba.fastjson.JSONObject;

/** A computed feature: its name, when and where it was made, and its content. */
public class BehaviXFeature {
    public long createTime;
    public JSONObject featureContent;
    public String featureName;
    public String fromScene;
}
