/*
 * Base workflow node for steps tied to an activity class, with the same id, intent, listener,
 * status and ancestor-bit state as the business node base. A state change goes through setStatus
 * to onFireEnd. onFireEnd hands the unique id, state, result intent and arguments to the
 * registered WorkflowEngine, and a node with no engine reports nothing. Within this class,
 * destActivityClass is read only by toString.
 */
package com.taobao.qianniu.module.login.workflow.core.node;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.daldafen.module.login.workflow.biz.NodeState;
import com.taobao.qianniu.module.login.workflow.core.WorkflowEngine;
import com.taobao.qianniu.module.login.workflow.core.listener.NodeListener;

import java.util.BitSet;

public abstract class AbstractUINode implements Node {

    /**
     * A new id per instance, used by NodeTree as the lookup key, so it must stay fixed once the
     * node is in a tree.
     */
    protected String uniqueId = UUidUtils.getUUID();

    protected String name;

    /**
     * Stays null until a subclass assigns it.
     */
    protected Class<?> destActivityClass = null;

    protected Intent startIntent;

    protected Intent resultIntent;

    protected NodeState mstate;

    protected NodeListener mListener = null;

    protected WorkflowEngine callback;

    /**
     * Ancestor indexes written by NodeTree. Empty for a node with no recorded parents.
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
        // With no engine registered, the state is kept but not reported.
        if (callback != null) {
            callback.onFire(getUniqueId(), mstate, resultIntent, args);
        }
    }

    @Override
    public void setStatus(final NodeState status, Bundle args) {
        // The state is assigned first so the engine sees it during onFire.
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

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        // Prints the activity's simple name, not the node's class. A fresh node with no activity
        // class and no state prints {class:    node state:null}.
        builder.append("class:").append(destActivityClass != null ? destActivityClass.getSimpleName() : "").append("    ");
        builder.append("node state:").append(mstate);
        builder.append("}");
        return builder.toString();
    }
}
