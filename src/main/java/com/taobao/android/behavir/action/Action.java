// Written from the program's own callers: the members they use.
package com.taobao.android.behavir.action;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.solution.ContextImpl;

public interface Action {
    default void containsKey(String arg0) {}
    default void getJSONArray(String arg0) {}
    String getName();
    void handle(ContextImpl contextImpl, JSONObject arg1);
}
