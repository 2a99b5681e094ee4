/*
 * Per-node state for evaluating and rendering a card: the widget node, engine context, root
 * measure specs, JSON data, data proxy, expression environment, sub-data for list items, and an
 * error slot. cloneWithWidgetNode copies every field except the error into a new context bound to
 * another node, sharing the same object references rather than deep copies. The engine context is
 * never null: it starts as a fresh DXEngineContext(null), and setEngineContext replaces a null
 * with another fresh one. The getters for native view, root view, user context, Android context,
 * biz type and template item return null, and hasError returns false whatever the error slot
 * holds.
 */
package com.taobao.android.dinamicx;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.expr_v2.DXExprVar;
import com.taobao.android.dinamicx.widget.DXV3VariableInfo;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import java.util.Map;

public class DXRuntimeContext {
    public DXWidgetNode mWidgetNode;
    private DXEngineContext mEngineContext = new DXEngineContext(null);
    /**
     * The root specs have no setter in this class and change only by being copied in
     * cloneWithWidgetNode, so they stay 0 on any fresh context.
     */
    private int mRootHeightSpec;
    private int mRootWidthSpec;
    private JSONObject mData;
    private DXError mDxError;
    private Map<String,DXExprVar> mEnv;
    private Object mSubData;
    /**
     * Index of the current sub-data item; 0 until setSubdataIndex is called.
     */
    private int mSubdataIndex;
    private DXV3VariableInfo mSubdataVariableInfo;

    public android.view.View getNativeView() {
        return null;
    }

    public DXRootView getRootView() {
        return null;
    }

    public JSONObject getData() {
        return mData;
    }

    public void setData(JSONObject data) {
        this.mData = data;
    }

    public DXEngineContext getEngineContext() {
        return mEngineContext;
    }

    public void setEngineContext(DXEngineContext engineContext) {
        mEngineContext = engineContext == null ? new DXEngineContext(null) : engineContext;
    }

    /** Measure spec of the card's root; 0 (unspecified) unless set. */
    public int getRootHeightSpec() {
        return mRootHeightSpec;
    }

    public int getRootWidthSpec() {
        return mRootWidthSpec;
    }

    public Object getUserContext() {
        return null;
    }

    public Context getContext() {
        return null;
    }

    public Object getBizType() {
        return null;
    }

    public com.taobao.android.dinamicx.template.download.DXTemplateItem getDxTemplateItem() {
        return null;
    }

    public boolean hasError() {
        return false;
    }

    public DXError getDxError() {
        return mDxError;
    }

    public void setSubData(Object subData) {
        this.mSubData = subData;
    }

    public void setSubdataIndex(int subdataIndex) {
        this.mSubdataIndex = subdataIndex;
    }

    private Object mDataProxy;

    /** What gives the card's expressions their data when it is no JSON; none unless set. */
    public Object getDataProxy() {
        return mDataProxy;
    }

    public void setDataProxy(Object dataProxy) {
        this.mDataProxy = dataProxy;
    }

    /** A copy of this context for the given node: the same engine, data and sizes, the node's own. */
    public DXRuntimeContext cloneWithWidgetNode(DXWidgetNode node) {
        // The new context starts with a fresh engine context, which is overwritten below, and with
        // a null error because mDxError isn't copied.
        DXRuntimeContext copy = new DXRuntimeContext();
        copy.mWidgetNode = node;
        copy.mEngineContext = mEngineContext;
        copy.mRootHeightSpec = mRootHeightSpec;
        copy.mRootWidthSpec = mRootWidthSpec;
        copy.mData = mData;
        // The environment map is shared, not copied, so a change made through one context's map
        // shows in the clone too.
        copy.mEnv = mEnv;
        copy.mSubData = mSubData;
        copy.mSubdataIndex = mSubdataIndex;
        copy.mSubdataVariableInfo = mSubdataVariableInfo;
        copy.mDataProxy = mDataProxy;
        return copy;
    }

    /** The node at the root of this context's tree; null without a node. */
    public DXWidgetNode getRealRootExpandWidget() {
        // Delegates to the node's queryRootWidgetNode, so the result depends on how that node
        // finds its root.
        return mWidgetNode == null ? null : mWidgetNode.queryRootWidgetNode();
    }

    public void setDxError(DXError dxError) {
        this.mDxError = dxError;
    }

    public void setSubdataVariableInfo(DXV3VariableInfo subdataVariableInfo) {
        this.mSubdataVariableInfo = subdataVariableInfo;
    }

    public void setEnv(Map<String,DXExprVar> env) {
        this.mEnv = env;
    }

    public DXWidgetNode getWidgetNode() {
        return mWidgetNode;
    }
}
