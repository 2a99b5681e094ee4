/*
 * Wraps a DinamicX frame layout with a skeleton overlay that fades out when an enclosing
 * DXAILayoutWidgetNode asks for animation. The template supplies the overlay colour and an aiState
 * string through the attribute setters, and onClone carries both into copies. onRenderView keeps a
 * weak reference to the rendered view, checks the ancestors, and starts an ObjectAnimator whose
 * property name resolves to setAiForegroundAlpha. Each animation frame then builds a ColorDrawable
 * in skeletonColor with the current alpha and sets it as the view's foreground.
 */
package com.alibaba.ai.ui.card.dx;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.taobao.android.dinamicx.widget.DXFrameLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.lang.ref.WeakReference;

public class DXALIAISkeletonFrameLayoutWidgetNode extends DXFrameLayoutWidgetNode {

    private static final String TAG = "DXALIAISkeletonFrameLay";

    public static final long DXALIAISKELETONFRAMELAYOUT_ALIAISKELETONFRAMELAYOUT = -8587369848580674010L;
    public static final long DXALIAISKELETONFRAMELAYOUT_AISTATE = 4655380352729468370L;
    public static final long DXALIAISKELETONFRAMELAYOUT_SKELETONCOLOR = -7292875301883658895L;

    /**
     * Opaque light grey by default, used until the template sets the skeleton colour attribute.
     */
    private int skeletonColor = 0xffd4d4d4;
    private String aiState;

    /**
     * Held weakly so the node does not keep the rendered view alive; setAiForegroundAlpha does
     * nothing before the first render or once the reference is cleared.
     */
    private WeakReference<View> wrView;

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean superCloneProperties) {
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXALIAISkeletonFrameLayoutWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, superCloneProperties);
        DXALIAISkeletonFrameLayoutWidgetNode ins = ((DXALIAISkeletonFrameLayoutWidgetNode) oldWidgetNode);
        aiState = ins.aiState;
        skeletonColor = ins.skeletonColor;
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new DXALIAISkeletonFrameLayoutWidgetNode();
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if(view == null) {
            return;
        }
        wrView = new WeakReference<View>(view);

        DXWidgetNode node = this;
        boolean run = false;
        // Walks every ancestor up to the root without stopping early, so when several
        // DXAILayoutWidgetNode ancestors exist the outermost one decides run. With none, run stays
        // false and no fade starts.
        while (node != null) {
            node = node.getParentWidget();
            if (node instanceof DXAILayoutWidgetNode) {
                run = ((DXAILayoutWidgetNode) node).isNeedAnim();
            }
        }

        Log.e(TAG, "jdoe DXALIAISkeletonFrameLayoutWidgetNode onRenderView: " + run);
        if (!run) {
            return;
        }

        // View.setForeground exists from API 23, so older devices skip the fade entirely. The
        // animator drives alpha from 255 to 0 over 333 ms, taking the overlay from fully opaque to
        // invisible.
        if (Build.VERSION.SDK_INT >= 23) {
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "AiForegroundAlpha", 255, 0);
            animator.setDuration(333);
            animator.start();
        }
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == DXALIAISKELETONFRAMELAYOUT_SKELETONCOLOR) {
            this.skeletonColor = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        if (key == DXALIAISKELETONFRAMELAYOUT_AISTATE) {
            this.aiState = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }


    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object o) {
            return new DXALIAISkeletonFrameLayoutWidgetNode();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * The animator calls this by reflection on each frame. A new drawable is made per call, so a
     * value such as 128 shows the skeleton colour at about half opacity.
     */
    public void setAiForegroundAlpha(int alpha) {
        if(wrView == null || wrView.get() == null) {
            return;
        }
        ColorDrawable drawable = new ColorDrawable(skeletonColor);
        drawable.setAlpha(alpha);
        if (Build.VERSION.SDK_INT >= 23) {
            wrView.get().setForeground(drawable);
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public View onCreateView(Context context) {
        return super.onCreateView(context);
    }
}
