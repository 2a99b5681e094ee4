/*
 * Pass-through node that reports success with the incoming bundle unchanged and overrides
 * runInUIThread to return false.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.os.Bundle;

import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

public class JdyResult extends AbstractBizNode {

    @Override
    public void execute(Context context, Bundle bundle) {
        setStatus(NodeState.Success, bundle);
    }

    @Override
    public boolean runInUIThread() {
        return false;
    }

}
