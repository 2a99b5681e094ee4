package com.taobao.tao.amp;

public interface AmpContext {
    default boolean getCurrentOwnerId() { return false; }
}
