/*
 * Opens a page by router path and passes the node's params, its unique id and any start-intent
 * extras.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractUINode;

/**
 * 使用框架提供的 UIPageRouter 路由
 */
public class UIRouterNode extends AbstractUINode {
    protected static final String sTAG = "UIRouterNode";
    protected String path;
    protected Bundle params;

    private long delayRouterTime;

    public UIRouterNode(String path,Bundle params) {
        this.params = params;
        this.path = path;
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        // params is a field, so keys written here stay in place for later executions of the same
        // node.
        if (params == null) {
            params = new Bundle();
        }
        params.putString("uniqueId",getUniqueId());
        Intent startIntent = this.startIntent;
        if (startIntent != null && startIntent.getExtras() != null) {
            // putAll runs after uniqueId is set, so same-named extras overwrite keys already in
            // params.
            params.putAll(this.startIntent.getExtras());
        }
        LogUtil.e(sTAG, "start activity:" + this.path);
        try {
            UIPageRouter.startActivity(context, this.path, params);
            // A router exception is only logged, and no status is set.
            setStatus(NodeState.Success, null);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e, new Object[0]);
        }
    }
}
