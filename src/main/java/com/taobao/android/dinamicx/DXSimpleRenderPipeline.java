package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * Renders one widget tree on its own: measures and lays it out at the sizes given, then makes each
 * node's view and hands it the node's attributes, children inside their parent's view.
 */
public class DXSimpleRenderPipeline {
    private final DXEngineContext engineContext;
    private final int renderType;
    private final String identifier;

    public DXSimpleRenderPipeline() {
        this(null, 0, null);
    }

    public DXSimpleRenderPipeline(DXEngineContext engineContext, int renderType, String identifier) {
        this.engineContext = engineContext;
        this.renderType = renderType;
        this.identifier = identifier;
    }

    /** The view of the node; null without a node or without a context to make views in. */
    public View renderWidgetNode(DXWidgetNode node, Object p1, Object p2, DXRuntimeContext runtimeContext, int p4,
            int p5, int widthMeasureSpec, int heightMeasureSpec, int position) {
        if (node == null) {
            return null;
        }
        if (runtimeContext != null) {
            node.setDXRuntimeContext(runtimeContext);
        }
        Context context = runtimeContext != null ? runtimeContext.getContext() : null;
        if (context == null) {
            return null;
        }
        node.measure(widthMeasureSpec, heightMeasureSpec);
        node.layout(0, 0, node.getMeasuredWidth(), node.getMeasuredHeight());
        return createView(context, node);
    }

    private View createView(Context context, DXWidgetNode node) {
        View view = node.onCreateView(context);
        if (view == null) {
            return null;
        }
        node.onRenderView(context, view);
        if (view instanceof ViewGroup) {
            for (DXWidgetNode child : node.getChildren()) {
                View childView = createView(context, child);
                if (childView != null) {
                    ((ViewGroup) view).addView(childView);
                }
            }
        }
        return view;
    }
}
