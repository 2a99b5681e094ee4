/*
 * Business node that does no work and, when executed, reports Success to its engine with no
 * arguments.
 */
package com.taobao.qianniu.module.login.workflow.core.node;

import android.content.Context;
import android.os.Bundle;

import com.taobao.daldafen.module.login.workflow.biz.NodeState;

public class BoundNode extends AbstractBizNode {

    @Override
    public void execute(Context context, Bundle args) {
        setStatus(NodeState.Success, null);
    }
}
