/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media): hears the progress of an
 * operation of a source.
 */
package com.taobao.tixel.api.media;

@FunctionalInterface
public interface OnProgressCallback<T> {
    void onProgress(T source, int op, float progress);
}
