/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): the base node of a card's
 * widget tree, a plain replacement that lets the program's code run; written from what its callers use.
 * It keeps the tree, attributes, sizes and positions the callers set; it renders nothing itself.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a card's node tree, parent links, attributes, measured sizes and layout frame as plain
 * fields, with no drawing of its own. Measuring follows Android's MeasureSpec rules, layout only
 * stores the frame, and events pass upward through parent links to the root. The attribute and
 * event hooks are empty in this stub.
 */
public class DXWidgetNode {
    public static final int TAG_WIDGET_NODE = 1;

    /**
     * Packs a size and a mode into one int, the same way as View.MeasureSpec.
     */
    public static class DXMeasureSpec {
        private static final int MODE_SHIFT = 30;
        private static final int MODE_MASK = 0x3 << MODE_SHIFT;
        public static final int UNSPECIFIED = 0;
        public static final int EXACTLY = 1 << MODE_SHIFT;
        public static final int AT_MOST = 2 << MODE_SHIFT;

        public static int makeMeasureSpec(int size, int mode) {
            return (size & ~MODE_MASK) | (mode & MODE_MASK);
        }

        public static int getMode(int measureSpec) {
            return measureSpec & MODE_MASK;
        }

        public static int getSize(int measureSpec) {
            return measureSpec & ~MODE_MASK;
        }
    }

    private DXRuntimeContext mDXRuntimeContext;
    private DXWidgetNode mParentWidget;
    private final List<DXWidgetNode> mChildren = new ArrayList<>();
    private int mVisibility = View.VISIBLE;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    protected int layoutWidth;
    protected int layoutHeight;
    protected int marginLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;
    protected int cornerRadius;
    protected int direction;
    private boolean mNeedLayout;
    protected String userId;

    // ---------------------------------------------------------------- building

    /**
     * A new node of the same kind; builders return one per use.
     */
    public DXWidgetNode build(Object context) {
        return new DXWidgetNode();
    }

    /**
     * Copies the state of the given node into this one.
     */
    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        if (widgetNode == null) {
            return;
        }
        mDXRuntimeContext = widgetNode.mDXRuntimeContext;
        mVisibility = widgetNode.mVisibility;
        layoutWidth = widgetNode.layoutWidth;
        layoutHeight = widgetNode.layoutHeight;
        marginLeft = widgetNode.marginLeft;
        marginTop = widgetNode.marginTop;
        marginRight = widgetNode.marginRight;
        marginBottom = widgetNode.marginBottom;
        paddingLeft = widgetNode.paddingLeft;
        paddingTop = widgetNode.paddingTop;
        paddingRight = widgetNode.paddingRight;
        paddingBottom = widgetNode.paddingBottom;
        cornerRadius = widgetNode.cornerRadius;
        direction = widgetNode.direction;
        userId = widgetNode.userId;
    }

    public View onCreateView(Context context) {
        return new View(context);
    }

    public void onRenderView(Context context, View view) {
    }

    public void onBindEvent(Context context, View view, long eventId) {
    }

    public boolean onEvent(DXEvent event) {
        return false;
    }

    public void postEvent(DXEvent event) {
        if (mParentWidget != null) {
            mParentWidget.postEvent(event);
        }
    }

    // ---------------------------------------------------------------- attributes

    public void onSetIntAttribute(long key, int value) {
    }

    public void onSetLongAttribute(long key, long value) {
    }

    public void onSetDoubleAttribute(long key, double value) {
    }

    public void onSetStringAttribute(long key, String value) {
    }

    public void onSetObjAttribute(long key, Object value) {
    }

    public void onSetMapAttribute(long key, JSONObject value) {
    }

    public void onSetListAttribute(long key, JSONArray value) {
    }

    public int getDefaultValueForIntAttr(long key) {
        return 0;
    }

    public double getDefaultValueForDoubleAttr(long key) {
        return 0d;
    }

    public String getDefaultValueForStringAttr(long key) {
        return null;
    }

    // ---------------------------------------------------------------- tree

    public DXRuntimeContext getDXRuntimeContext() {
        return mDXRuntimeContext;
    }

    public void setDXRuntimeContext(DXRuntimeContext runtimeContext) {
        this.mDXRuntimeContext = runtimeContext;
    }

    public DXWidgetNode getParentWidget() {
        return mParentWidget;
    }

    public void setParentWidget(DXWidgetNode parentWidget) {
        this.mParentWidget = parentWidget;
    }

    /**
     * The root of the tree this node is in.
     */
    public DXWidgetNode queryRootWidgetNode() {
        DXWidgetNode node = this;
        while (node.mParentWidget != null) {
            node = node.mParentWidget;
        }
        return node;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * This node or the first node below it (depth first) with the given user id; null if none.
     */
    public DXWidgetNode queryWidgetNodeByUserId(String targetUserId) {
        if (targetUserId == null) {
            return null;
        }
        if (targetUserId.equals(userId)) {
            return this;
        }
        for (DXWidgetNode child : mChildren) {
            DXWidgetNode found = child.queryWidgetNodeByUserId(targetUserId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void addChild(DXWidgetNode child) {
        if (child != null) {
            mChildren.add(child);
            child.mParentWidget = this;
        }
    }

    public void removeAllChild() {
        for (DXWidgetNode child : mChildren) {
            child.mParentWidget = null;
        }
        mChildren.clear();
    }

    public List<DXWidgetNode> getChildren() {
        return mChildren;
    }

    public DXWidgetNode getChildAt(int index) {
        return index >= 0 && index < mChildren.size() ? mChildren.get(index) : null;
    }

    public int getChildrenCount() {
        return mChildren.size();
    }

    public int getVirtualChildCount() {
        return mChildren.size();
    }

    // ---------------------------------------------------------------- measure and layout

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under an UNSPECIFIED spec the height comes out 0 here, and the width does too because
        // getSuggestedMinimumWidth always returns 0. Android's View.onMeasure falls back to
        // getSuggestedMinimumWidth and getSuggestedMinimumHeight, which reflect the minimum size
        // and the background.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }

    public void measureChildWithMargins(DXWidgetNode child, int parentWidthMeasureSpec, int widthUsed,
                                        int parentHeightMeasureSpec, int heightUsed) {
        // This stub passes the parent's specs to the child unchanged and ignores widthUsed,
        // heightUsed and the child's margins. Android's ViewGroup.measureChildWithMargins
        // subtracts padding, margins and used space, then builds each child spec with
        // getChildMeasureSpec from the child's layout size.
        if (child != null) {
            child.measure(parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
    }

    /**
     * The measure spec of a child from its parent's spec, the space used (padding) and the child's
     * layout size (a size, -1 to match the parent or -2 to wrap its content), by the same rules as
     * a view group's.
     */
    public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
        int specMode = DXMeasureSpec.getMode(spec);
        int size = Math.max(0, DXMeasureSpec.getSize(spec) - padding);
        int resultSize = 0;
        int resultMode = DXMeasureSpec.UNSPECIFIED;
        if (childDimension >= 0) {
            resultSize = childDimension;
            resultMode = DXMeasureSpec.EXACTLY;
        } else if (childDimension == -1) {
            resultSize = size;
            resultMode = specMode == DXMeasureSpec.UNSPECIFIED ? DXMeasureSpec.UNSPECIFIED : specMode;
        } else if (childDimension == -2) {
            resultSize = size;
            resultMode = specMode == DXMeasureSpec.UNSPECIFIED ? DXMeasureSpec.UNSPECIFIED : DXMeasureSpec.AT_MOST;
        }
        return DXMeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    public void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        mMeasuredWidth = measuredWidth;
        mMeasuredHeight = measuredHeight;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    public void layout(int l, int t, int r, int b) {
        mLeft = l;
        mTop = t;
        mRight = r;
        mBottom = b;
        mNeedLayout = false;
        // The changed flag is always true here. Android's View.layout passes true only when the
        // new frame differs from the old one.
        onLayout(true, l, t, r, b);
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void setNeedLayout() {
        mNeedLayout = true;
    }

    public void requestLayout() {
        setNeedLayout();
        if (mParentWidget != null) {
            mParentWidget.requestLayout();
        }
    }

    public int getLeft() {
        return mLeft;
    }

    public int getTop() {
        return mTop;
    }

    public int getWidth() {
        return mRight - mLeft;
    }

    public int getHeight() {
        return mBottom - mTop;
    }

    public int getSuggestedMinimumWidth() {
        return 0;
    }

    public static int getDefaultSize(int size, int measureSpec) {
        int mode = DXMeasureSpec.getMode(measureSpec);
        if (mode == DXMeasureSpec.AT_MOST || mode == DXMeasureSpec.EXACTLY) {
            return DXMeasureSpec.getSize(measureSpec);
        }
        return size;
    }

    public static int resolveSize(int size, int measureSpec) {
        int specSize = DXMeasureSpec.getSize(measureSpec);
        switch (DXMeasureSpec.getMode(measureSpec)) {
            case DXMeasureSpec.AT_MOST:
                return Math.min(size, specSize);
            case DXMeasureSpec.EXACTLY:
                return specSize;
            default:
                return size;
        }
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getDirection() {
        return direction;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getVisibility() {
        return mVisibility;
    }

    public void setVisibility(int visibility) {
        this.mVisibility = visibility;
    }

    private java.util.Map<String, Object> mBindingXExecutingMap;
    private boolean mDisableFlatten;

    /** The animations of the node that are running, by name. */
    public java.util.Map<String, Object> getBindingXExecutingMap() {
        if (mBindingXExecutingMap == null) {
            mBindingXExecutingMap = new java.util.concurrent.ConcurrentHashMap<String, Object>();
        }
        return mBindingXExecutingMap;
    }

    /** Keeps the node's own view when the tree is flattened. */
    public void setDisableFlatten(boolean disableFlatten) {
        this.mDisableFlatten = disableFlatten;
    }

    public boolean isDisableFlatten() {
        return mDisableFlatten;
    }
}
