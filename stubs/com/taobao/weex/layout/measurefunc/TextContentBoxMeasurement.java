/*
 * Stand-in for the Weex script engine (com.taobao.weex.layout.measurefunc): a plain replacement that lets the
 * program's code run; written from what its callers use. The engine asks a component's measurement
 * for its content size; this one takes the size offered (0 where it is undefined), as no text
 * layout engine runs here. Subclasses set mMeasureWidth / mMeasureHeight themselves.
 */
package com.taobao.weex.layout.measurefunc;

import com.taobao.weex.ui.component.WXComponent;

public class TextContentBoxMeasurement {
    protected final WXComponent mComponent;
    protected float mMeasureWidth;
    protected float mMeasureHeight;

    public TextContentBoxMeasurement(WXComponent component) {
        this.mComponent = component;
    }

    public void measureInternal(float width, float height, int widthMeasureMode, int heightMeasureMode) {
        mMeasureWidth = Float.isNaN(width) ? 0f : width;
        mMeasureHeight = Float.isNaN(height) ? 0f : height;
    }

    public void layoutBefore() {
    }

    public void layoutAfter(float width, float height) {
    }

}
