package com.alibaba.im.tango.module;

/**
 * Where a Flutter IM module puts its answer to one call: a map built by JsCallbackUtils, with
 * "data" on success or "error" on failure. May be called from any thread.
 */
public interface DTModuleCallback {

    void invoke(Object result);
}
