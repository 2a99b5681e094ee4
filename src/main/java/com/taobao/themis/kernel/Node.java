package com.taobao.themis.kernel;

/** A node of the container: an instance that pages belong to. */
public interface Node {
    String getToken();

    void onNodeExit();

    /** Removes the node's top page; the param goes to the page that is shown next. */
    void popPage(com.alibaba.fastjson.JSONObject param);
}
