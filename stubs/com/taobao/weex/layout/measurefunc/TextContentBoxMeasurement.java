/*
 * Stand-in for the Weex script engine (com.taobao.weex.layout.measurefunc): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.layout.measurefunc;

public interface TextContentBoxMeasurement {
    Object mMeasureHeight = null;
    Object mMeasureWidth = null;

    void measureInternal(float p0, float p1, int p2, int p3);
    default void layoutAfter(float p0, float p1) {
    }

    default void layoutBefore() {
    }
}
