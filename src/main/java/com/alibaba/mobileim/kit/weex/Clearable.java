package com.alibaba.mobileim.kit.weex;

/**
 * A cached value that has something to release when the cache drops it.
 */
public interface Clearable extends java.io.Serializable {
    void onClear();
}
