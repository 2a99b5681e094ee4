/*
 * Extends the DinamicX text view node so that one string attribute is shown as Markdown and a
 * skeleton string is kept alongside it. Attribute values arrive through onSetStringAttribute and
 * are stored on the node. onClone copies the stored skeleton and index into a copy so they survive
 * the framework's node cloning. onMeasure leaves sizing to the parent class and then records the
 * specs it was given.
 */
package com.alibaba.ai.ui.card.dx;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.ai.ui.markdown.Markdown;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXAITextWidgetNode extends DXTextViewWidgetNode {

    private static final String TAG = "DXAITextWidgetNode";

    /**
     * Both start at Integer.MIN_VALUE, which marks that no measure pass has run yet; onMeasure
     * overwrites them with the latest specs.
     */
    int oldWidthMeasureSpec = Integer.MIN_VALUE;
    int oldHeightMeasureSpec = Integer.MIN_VALUE;

    public static final long DXAITEXT_AITEXT = 6496492369156725L;
    public static final long DXAITEXT_SKELETON = 6463315176553088621L;

    private String skeleton;

    public DXAITextWidgetNode() {
    }

    int index = 0;

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean superCloneProperties) {
        // A null or differently typed source returns before super.onClone, so nothing at all is
        // copied in that case, not even the base text properties.
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXAITextWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, superCloneProperties);
        DXAITextWidgetNode ins = ((DXAITextWidgetNode) oldWidgetNode);

        skeleton = ins.skeleton;

        index = ins.index;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        oldWidthMeasureSpec = widthMeasureSpec;
        oldHeightMeasureSpec = heightMeasureSpec;
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof TextView) {

        }
    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        // Only this key takes the Markdown path: index is reset to 0 and the raw value is parsed
        // by Markdown.fromMarkdown before setText. Any key not matched here falls through to the
        // base class.
        if (38178040921L == key) {
            index = 0;
            setText(Markdown.fromMarkdown(value, null));
        } else if (key == DXAITEXT_SKELETON) {
            this.skeleton = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new DXAITextWidgetNode();
    }

    /**
     * Registered factory form; like build above, it ignores its argument and returns a new empty
     * node.
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object o) {
            return new DXAITextWidgetNode();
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
