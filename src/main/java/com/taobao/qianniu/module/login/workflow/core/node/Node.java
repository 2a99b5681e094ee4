package com.taobao.qianniu.module.login.workflow.core.node;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.daldafen.module.login.workflow.biz.NodeState;
import com.taobao.qianniu.module.login.workflow.core.WorkflowEngine;
import com.taobao.qianniu.module.login.workflow.core.listener.NodeListener;

import java.util.BitSet;

/**
 * One step of a workflow. The engine registers itself as callback, runs execute, and a node
 * ends by calling setStatus, which reports its state back through onFireEnd.
 */
public interface Node {

    String getUniqueId();

    void registerCallback(WorkflowEngine callback);

    void execute(Context context, Bundle args);

    void onFireEnd(Bundle args);

    void setStatus(NodeState status, Bundle args);

    NodeState getStatus();

    void setStartIntent(Intent start);

    void setResultIntent(Intent intent);

    void setNodeListener(NodeListener listener);

    NodeListener getNodeListener();

    /**
     * Bit i set means the node with index i in its NodeTree is an ancestor of this node.
     */
    BitSet getParentMap();
}
