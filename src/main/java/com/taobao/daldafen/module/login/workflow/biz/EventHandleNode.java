/*
 * Workflow node that hands the bundle to the login module's resource callback when one is
 * registered, then reports success with no bundle in either case.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.os.Bundle;

import com.taobao.daldafen.module.login.api.LoginModule;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

public class EventHandleNode extends AbstractBizNode {
    @Override
    public void execute(Context context, Bundle bundle) {
        if(LoginModule.getResourceCallback()!=null){
            LoginModule.getResourceCallback().handleLoginFinishEvent(bundle);
        }
        setStatus(NodeState.Success, null);
    }
}
