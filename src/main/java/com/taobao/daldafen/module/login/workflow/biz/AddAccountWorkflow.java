/*
 * Login workflow for adding an account: the check-login node is fixed at Failure, the login step
 * is AddAccountLoginNode, and the Jdy step is a LoginJdyNode given the bind flag. getGlobalBundle
 * adds the request id and bind flag; the no-argument constructor leaves them at -1 and false.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.os.Bundle;

import com.taobao.qianniu.module.login.workflow.core.node.EmptyNode;
import com.taobao.qianniu.module.login.workflow.core.node.Node;

public class AddAccountWorkflow extends LoginWorkflow {
    private int requestId = -1;
    private boolean isBindAccount = false;

    @Override
    public Bundle getGlobalBundle() {
        Bundle bundle = super.getGlobalBundle();
        bundle.putInt("REQUEST_ID", requestId);
        bundle.putBoolean("k_bind_account", isBindAccount);
        return bundle;
    }

    public AddAccountWorkflow(int requestId, boolean isBindAccount) {
        this.requestId = requestId;
        this.isBindAccount = isBindAccount;
    }

    public AddAccountWorkflow() {
    }

    @Override
    public Node getCheckLoginNode() {
        return new EmptyNode(NodeState.Failure);
    }

    @Override
    public Node getLoginHavanaNode() {
        return new AddAccountLoginNode();
    }

    @Override
    public Node getLoginJdyNode() {
        return new LoginJdyNode(isBindAccount);
    }
}
