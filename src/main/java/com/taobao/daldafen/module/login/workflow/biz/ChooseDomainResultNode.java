/*
 * Pass-through workflow node that reports success at once and forwards the incoming bundle
 * unchanged.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.os.Bundle;

import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

public class ChooseDomainResultNode extends AbstractBizNode {

    @Override
    public void execute(Context context, Bundle bundle) {
        setStatus(NodeState.Success, bundle);
    }

}
