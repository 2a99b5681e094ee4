/*
 * Workflow node whose whole action is a debug log line followed by marking itself
 * NodeState.Success on the bundle. This lets the flow advance past this step every time.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

public class StartPluginProcessNode extends AbstractBizNode {

    static {
        ReportUtil.by(411876684);
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        LogUtil.d("StartPluginProcessNode", "Start Plugin Process");
        this.setStatus(NodeState.Success, bundle);
    }
}
