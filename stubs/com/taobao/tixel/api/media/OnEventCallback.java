/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media): hears one event of a source,
 * with its value.
 */
package com.taobao.tixel.api.media;

@FunctionalInterface
public interface OnEventCallback<T, U> {
    void onEvent(T source, U value);
}
