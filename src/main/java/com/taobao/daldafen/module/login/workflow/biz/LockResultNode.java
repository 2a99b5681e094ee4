/*
 * Workflow node for the short-lock result step that does no work of its own and always marks
 * itself NodeState.TRUE on the given bundle, so the flow continues down its TRUE branch.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.os.Bundle;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

/**
 * 短锁展示结果
 */
public class LockResultNode extends AbstractBizNode {

    static {
        ReportUtil.by(-218324742);
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        this.setStatus(NodeState.TRUE, bundle);
    }
}
