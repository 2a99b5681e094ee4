package com.alibaba.intl.android.container.base;

import com.alibaba.fastjson.JSONObject;

/**
 * A page container that a page script can navigate: open another page, go back, close, reload and
 * retitle. Each call answers through the callback.
 */
public interface IContainerNavigator {

    void push(JSONObject params, ResultCallback callback);

    void pushNative(JSONObject params, ResultCallback callback);

    void pop(JSONObject params, ResultCallback callback);

    void close(JSONObject params, ResultCallback callback);

    void setTitle(JSONObject params, ResultCallback callback);

    void reload(JSONObject params, ResultCallback callback);

    /**
     * Whether a back press goes to the page script instead of the container; a container that
     * can't hand it over keeps its own back.
     */
    default void setEnableHookNativeBack(boolean enable) {
    }
}
