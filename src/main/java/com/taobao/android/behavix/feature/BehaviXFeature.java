// Written from the program's own callers: the members they use.
package com.taobao.android.behavix.feature;

public class BehaviXFeature {
    public Object createTime;
    public Object featureContent;
    public Object featureName;
    public Object fromScene;
}
