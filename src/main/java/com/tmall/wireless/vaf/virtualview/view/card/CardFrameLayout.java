/*
 * Frame-style virtual layout that renders through a native card view. The constructor builds an
 * NCardViewImpl and links it back to this object, and background changes are copied onto the card.
 * Measure and layout calls are forwarded to the card, which hands them back to this virtual view
 * when it implements INativeLayout.
 */
package com.tmall.wireless.vaf.virtualview.view.card;

import android.graphics.Canvas;
import android.view.View;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;
import com.tmall.wireless.vaf.virtualview.layout.VRFrameLayout;

public class CardFrameLayout extends VRFrameLayout {
    protected NCardViewImpl mNative = null;

    public CardFrameLayout(VafContext context, ViewCache cache) {
        super(context, cache);
        // Created once here, and getNativeView returns this same instance.
        mNative = new NCardViewImpl(context.forViewConstruction());
        // This links both ways but, unlike setVirtualView, registers no click listener.
        mNative.setVirtualViewOnly(this);
    }

    @Override
    public void setBackground(int value) {
        // super must run first so that mBackground holds the new value before it is copied to the
        // card.
        super.setBackground(value);
        mNative.setBackgroundColor(mBackground);
    }

    @Override
    public void setBackgroundColor(int value) {
        super.setBackgroundColor(value);
        mNative.setBackgroundColor(mBackground);
    }

    @Override
    public boolean useNativeViewGroup() {
        return true;
    }

    @Override
    public View getNativeView() {
        return mNative;
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mNative.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        // Calls the card's onLayout directly, without changing its frame; comLayout is the call
        // that positions it.
        mNative.onLayout(changed, l, t, r, b);
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        mNative.layout(l, t, r, b);
    }

    @Override
    public void layoutDraw(Canvas canvas) {
        super.comDraw(canvas);
    }

    @Override
    public void onParseValueFinished() {
        super.onParseValueFinished();
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    /**
     * Factory the framework calls to create each instance.
     */
    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new CardFrameLayout(context, viewCache);
        }
    }
}
