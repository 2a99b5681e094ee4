package com.taobao.alilive.aliliveframework.weex;

public interface ITBLiveRenderListener {
    void renderError(String p0);
    default void renderSuccess(Object p0) {
    }
}
