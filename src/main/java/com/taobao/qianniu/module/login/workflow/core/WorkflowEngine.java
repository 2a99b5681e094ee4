package com.taobao.qianniu.module.login.workflow.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.daldafen.module.login.workflow.biz.NodeState;
import com.taobao.qianniu.module.login.workflow.core.node.Node;

/**
 * Runs a Workflow: starts its start node and, each time a node fires its state, the next nodes
 * the workflow maps to that state.
 */
public interface WorkflowEngine {

    void init(Context context);

    void execute(Workflow flow);

    void onFire(String nodeId, NodeState state, Intent intent, Bundle data);

    /**
     * Ends the node of the given class in the running workflow with the given state.
     */
    void setNodeProxy(Class<? extends Node> clazz, NodeState state, Bundle data);

    boolean working();

    boolean isCompleted();

    void setExceptionHander(WorkflowExceptionHandler handler);
}
