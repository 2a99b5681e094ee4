/*
 * Base workflow node for non-UI steps that holds a node's identity, intents, listener, status and
 * ancestor bits, and reports state changes to the engine. A subclass's execute calls setStatus.
 * setStatus stores the state and then, through onFireEnd, passes the unique id, state, result
 * intent and arguments to the WorkflowEngine's onFire. Nothing is reported until registerCallback
 * has supplied an engine. NodeTree fills the parent bit set when edges are added.
 */
package com.taobao.qianniu.module.login.workflow.core.node;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.daldafen.module.login.workflow.biz.NodeState;
import com.taobao.qianniu.module.login.workflow.core.WorkflowEngine;
import com.taobao.qianniu.module.login.workflow.core.listener.NodeListener;

import java.util.BitSet;

public abstract class AbstractBizNode implements Node {

    /**
     * A fresh id per instance. NodeTree keys its id lookup by it, so it must not change after the
     * node is added to a tree.
     */
    protected String uniqueId = UUidUtils.getUUID();

    protected String name;

    protected Intent startIntent;

    protected Intent resultIntent;

    protected NodeState mstate;

    protected NodeListener mListener = null;

    protected WorkflowEngine callback;

    /**
     * Bits are NodeTree indexes of this node's ancestors. The set starts empty, and NodeTree ORs
     * and sets bits in it as edges are added.
     */
    protected BitSet mParentMap = new BitSet();


    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public void registerCallback(WorkflowEngine callback) {
        this.callback = callback;
    }

    @Override
    public void onFireEnd(Bundle args) {
        // Without a registered engine the new state is still kept in mstate but no one is told.
        if (callback != null) {
            callback.onFire(getUniqueId(), mstate, resultIntent, args);
        }
    }


    @Override
    public void setStatus(final NodeState status, Bundle args) {
        // The state is stored before the callback, so onFire and any getStatus call made from it
        // see the new value.
        mstate = status;
        onFireEnd(args);
    }

    @Override
    public void setStartIntent(Intent start) {
        startIntent = start;
    }

    @Override
    public void setResultIntent(Intent intent) {
        resultIntent = intent;
    }

    @Override
    public void setNodeListener(NodeListener listener) {
        mListener = listener;
    }

    @Override
    public NodeListener getNodeListener() {
        return mListener;
    }

    @Override
    public BitSet getParentMap() {
        return mParentMap;
    }

    @Override
    public NodeState getStatus() {
        return mstate;
    }

    /**
     * Business nodes answer true unless a subclass overrides this.
     */
    public boolean runInUIThread() {
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("class:").append(getClass().getSimpleName()).append("    ");
        builder.append("node state:").append(mstate);
        builder.append("}");
        return builder.toString();
    }
}
