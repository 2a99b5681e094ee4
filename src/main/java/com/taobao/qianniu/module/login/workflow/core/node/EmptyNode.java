/*
 * Business node that ends on execute with the state given to its constructor, passing no
 * arguments.
 */
package com.taobao.qianniu.module.login.workflow.core.node;

import android.content.Context;
import android.os.Bundle;

import com.taobao.daldafen.module.login.workflow.biz.NodeState;

/**
 * 不做任何操作，直接以构造时传入的状态结束的Node
 */
public class EmptyNode extends AbstractBizNode {

    /**
     * This field is separate from the inherited mstate. execute copies it there through setStatus.
     */
    protected NodeState mState;

    public EmptyNode(NodeState success) {
        mState = success;
    }

    @Override
    public void execute(Context context, Bundle args) {
        setStatus(mState, null);
    }
}
