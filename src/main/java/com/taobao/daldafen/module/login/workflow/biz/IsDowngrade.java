/*
 * Branch node that reports TRUE when the bundle has down_grade set to true and FALSE otherwise,
 * including for a null bundle, passing the bundle on.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.os.Bundle;

import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

/**
 * Jdy失败的时候，是否降级模式
 *
 */
public class IsDowngrade extends AbstractBizNode {

    @Override
    public void execute(Context context, Bundle bundle) {
        setStatus((bundle != null && bundle.getBoolean("down_grade")) ? NodeState.TRUE : NodeState.FALSE, bundle);
    }

}
