/*
 * A DX linear-layout node drawn as a card with a shadow. An int attribute for card elevation and a
 * double attribute for shadow radius are stored through the attribute setters, with defaults 0 and
 * 8, and copied on clone. onRenderView applies them to the card view together with fixed card
 * settings, and turns the radius from dp into pixels using the screen density.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.widget.DXLinearLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;

public class DXALIShadowViewWidgetNode extends DXLinearLayoutWidgetNode {
    private static final int DEFAULT_CHILD_GRAVITY = 0;
    public static final long DXALISHADOWVIEW_CARDELEVATION = 2685498657453645390L;
    public static final long DXALISHADOWVIEW_ALISHADOWVIEW = -5436448098305916444L;
    public static final long DXALISHADOWVIEW_SHADOWRADIUS = -946376925464026374L;
    private final ArrayList<DXWidgetNode> matchParentChildren = new ArrayList<>(1);
    /**
     * Corner radius in dp; onRenderView turns it into pixels, and the value here matches the
     * default returned for the attribute.
     */
    private double shadowRadius = 8;
    private int cardElevation = 0;

    @Override
    public DXWidgetNode build(Object o) {
        return new DXALIShadowViewWidgetNode();
    }

    @Override
    public View onCreateView(Context context) {
        return new DXALIShadowViewNativeLayout(context);
    }

    @Override
    public void onClone(DXWidgetNode oriNode, boolean isClone) {
        // A null source or one of another type copies nothing, and the superclass clone is skipped
        // as well.
        if (null == oriNode) {
            return;
        }
        if (!(oriNode instanceof DXALIShadowViewWidgetNode)) {
            return ;
        }
        super.onClone(oriNode, isClone);
        DXALIShadowViewWidgetNode node = (DXALIShadowViewWidgetNode) oriNode;
        this.cardElevation = node.cardElevation;
        this.shadowRadius = node.shadowRadius;
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // The settings are applied only when the view is the card layout made by onCreateView.
        if (view instanceof DXALIShadowViewNativeLayout) {
            DXALIShadowViewNativeLayout nativeLayout = (DXALIShadowViewNativeLayout) view;
            nativeLayout.setPreventCornerOverlap(true);
            nativeLayout.setUseCompatPadding(true);
            nativeLayout.setCardBackgroundColor(0xFFFFFF);
            nativeLayout.setContentPadding(0,0,0, 0);
            nativeLayout.setCardElevation(this.cardElevation);
            // For example, a radius of 8 at density 2.75 gives 8 × 2.75 + 0.5 = 22.5 px, and with
            // no display metrics it gives 8.5 px. The cast is to float, so the 0.5 is not rounded
            // away.
            float px = 0;
            if (context != null && context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
                px = (float) (this.shadowRadius * context.getResources().getDisplayMetrics().density + 0.5);
            } else {
                px = (float) (this.shadowRadius * 1.0f + 0.5);
            }
            nativeLayout.setRadius(px);

        }
    }


    @Override
    public double getDefaultValueForDoubleAttr(long key) {
        if (key == DXALISHADOWVIEW_SHADOWRADIUS) {
            // Returns the same default as the field's initial value, so an unset attribute gives
            // an 8 dp radius.
            return 8;
        }
        return super.getDefaultValueForDoubleAttr(key);
    }

    @Override
    public void onSetDoubleAttribute(long key, double value) {
        if (key == DXALISHADOWVIEW_SHADOWRADIUS) {
            this.shadowRadius = value;
            // Returning here keeps this key from reaching the superclass setter.
            return;
        }
        super.onSetDoubleAttribute(key, value);
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {
        if (key == DXALISHADOWVIEW_CARDELEVATION) {
            return 0;
        }
        return super.getDefaultValueForIntAttr(key);
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == DXALISHADOWVIEW_CARDELEVATION) {
            this.cardElevation = value;
            // The elevation is applied as it is in onRenderView and is not converted by density,
            // unlike the radius.
            return;
        }
        super.onSetIntAttribute(key, value);
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new DXALIShadowViewWidgetNode();
        }
    }
}
