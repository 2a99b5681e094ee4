/*
 * A CardView that sizes and places its children from values the DX layout has already computed,
 * not from its own layout pass. onMeasure sets its own size from its layout params and measures
 * each child exactly at the child's layout-param size. onLayout then places each child that is not
 * GONE at the left, top and measured size stored on the DX widget node tagged on that child.
 * dispatchDraw draws the children between the before and after calls of an optional clip-radius
 * handler, unless that handler clips by outline.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.taobao.android.dinamicx.view.CLipRadiusHandler;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXALIShadowViewNativeLayout extends CardView {
    public DXALIShadowViewNativeLayout(@NonNull Context context) {
        super(context);
    }

    public DXALIShadowViewNativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DXALIShadowViewNativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Places each visible child at the position computed by its DX widget node.
    private void layoutChildForDX(int l, int t, int r, int b, boolean force) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Every child that is not GONE must carry its DXWidgetNode under TAG_WIDGET_NODE;
                // the node's left and top are used as coordinates relative to this layout.
                DXWidgetNode widgetNode = (DXWidgetNode) child.getTag(DXWidgetNode.TAG_WIDGET_NODE);
                int left = widgetNode.getLeft();
                int top = widgetNode.getTop();
                child.layout(left,top ,left + widgetNode.getMeasuredWidth() ,top + widgetNode.getMeasuredHeight() );
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildForDX(l, t, r, b, false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The incoming specs are not read; the layout-param width and height are used as they are,
        // so they must already hold concrete pixel sizes.
        setMeasuredDimension(layoutParams.width, layoutParams.height);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
            // EXACTLY forces each child to its layout-param size, whatever its own onMeasure would
            // prefer.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childLayoutParams.width, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childLayoutParams.height, MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        CLipRadiusHandler clipRadiusHandler = getCLipRadiusHandler();
        if (clipRadiusHandler == null) {
            super.dispatchDraw(canvas);
        } else {
            // With outline clipping the canvas needs no extra work, so drawing is the same as with
            // no handler.
            if (clipRadiusHandler.isUseClipOutLine()) {
                super.dispatchDraw(canvas);
            } else {
                clipRadiusHandler.beforeDispatchDraw(DXALIShadowViewNativeLayout.this, canvas);
                super.dispatchDraw(canvas);
                clipRadiusHandler.afterDispatchDraw(DXALIShadowViewNativeLayout.this, canvas);
            }
        }
    }

    public CLipRadiusHandler getCLipRadiusHandler() {
        return cLipRadiusHandler;
    }

    /**
     * Set from outside through setClipRadiusHandler; while it is null, children are drawn with no
     * clipping step.
     */
    private CLipRadiusHandler cLipRadiusHandler;
    public void setClipRadiusHandler(CLipRadiusHandler clipRadiusHandler) {
        cLipRadiusHandler = clipRadiusHandler;
    }
}
