/*
 * Reads the new-user flag from the incoming params and reports TRUE with those params, or FALSE
 * with none.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.os.Bundle;

import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

/**
 * 根据是否为新用户决定后续分支。
 */
public class NeedChooseDomainNode extends AbstractBizNode {
    public static final String KEY_NEW_USER = "domain_is_new_user";
    public static final String KEY_POSITION_ID = "domain_position_id";

    @Override
    public void execute(Context context, Bundle bundle) {
        // With null params no status is set.
        if (bundle != null) {
            boolean isNewUser =bundle.getBoolean(KEY_NEW_USER);
            if (isNewUser) {
                setStatus(NodeState.TRUE, bundle);
            } else {
                setStatus(NodeState.FALSE, null);
            }
        }
    }
}
