/*
 * Builds the login node graph for the workflow engine and lets a caller abort a run in progress.
 * generation() wires freshly built check, login, Jdy, domain, WW and welcome nodes together by
 * NodeState, and each Failure and Downgrade edge leads back to the UnifyLoginNode step. That step
 * is also kept as the restart point. getNextStep() uses the base graph lookup unless
 * setForceStop() has raised the shared flag. In that case it consumes the flag and jumps to the
 * restart point.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.login.api.LoginModule;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.qianniu.module.login.workflow.core.Workflow;
import com.taobao.qianniu.module.login.workflow.core.node.BoundNode;
import com.taobao.qianniu.module.login.workflow.core.node.Node;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginWorkflow extends Workflow {

    /**
     * One-shot abort request: setForceStop() raises it and the next getNextStep() lowers it with
     * compareAndSet, so a single request redirects exactly one step.
     */
    private AtomicBoolean forceStop = new AtomicBoolean(false);
    /**
     * Held as fields rather than built in generation(), so getLoginFinishNode() and
     * getMainActivityNode() return the same instances the graph is wired with, across repeated
     * generation() calls.
     */
    private Node loginFinishNode = new BoundNode();
    private UIRouterNode iMainActivityNode = new UIRouterNode("main_desktop",null);

    /**
     * Restart target for a forced stop; it stays null until generation() runs, and getNextStep()
     * then falls back to the start node.
     */
    private Node exceptionNode;

    public LoginWorkflow() {
    }

    /**
     * Goes through LocalBroadcastManager, so only receivers registered in this process with the
     * application context's manager get it.
     */
    public static final void sendLoginSuccessBroadcast(){
        Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
        LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void generation(Context context, Bundle bundle) {
        Node startNode = getStartNode();
        Node endNode = getEndNode();
        Node checkLoginNode = getCheckLoginNode();
        Node loginHavanaNode = getLoginHavanaNode();
        Node loginJdyNode = getLoginJdyNode();
        Node wwLoginNode = new WWLoginNode();
        Node mainActivityNode = getMainActivityNode();
        if (LoginModule.getResourceCallback() != null) {
            // UIRouterNode merges this intent's extras into its router params when it executes.
            mainActivityNode.setStartIntent(LoginModule.getResourceCallback().getMainActivityIntent(bundle));
        }
        if (mainActivityNode == null) {
            throw new RuntimeException(AppContext.getInstance().getContext().getString(R.string.login_workflow_main_interface_must_be_specified));
        }
        // Decides below whether the welcome step ends the run or opens the main screen; a missing
        // key means false.
        boolean bindAccount = bundle.getBoolean("k_bind_account", false);
        Node eventHandleNode = new EventHandleNode();

        Node downgradeJdyNode = new DowngradeJdyNode();
        Node spiderConfigNode = new WelcomeBizNode();
        Node chooseDomainResultNode = new ChooseDomainResultNode();
        Node jdyResultNode = new JdyResult();
        Node IsDowngradeNode = new IsDowngrade();

        // An existing login skips the whole login chain and goes straight to event handling.
        addNodeRelation(startNode, NodeState.Success, checkLoginNode);
        addNodeRelation(checkLoginNode, NodeState.Failure, loginHavanaNode);
        addNodeRelation(checkLoginNode, NodeState.Success, eventHandleNode);
        addNodeRelation(loginHavanaNode, NodeState.Success, loginJdyNode);
        addNodeRelation(loginJdyNode, NodeState.Success, downgradeJdyNode);
        // Jdy failures loop back to the UnifyLoginNode step to log in again.
        addCircleNodeRelation(loginJdyNode, NodeState.Failure, loginHavanaNode);
        addCircleNodeRelation(downgradeJdyNode, NodeState.Failure, loginHavanaNode);
        addNecRelation(downgradeJdyNode, NodeState.Success, jdyResultNode);
        addNodeRelation(jdyResultNode, NodeState.Success, chooseDomainResultNode);
        // Both Success and TRUE from the Jdy result lead to domain selection.
        addNodeRelation(jdyResultNode, NodeState.TRUE, chooseDomainResultNode);
        addNodeRelation(chooseDomainResultNode, NodeState.Success, IsDowngradeNode);
        addNecRelation(chooseDomainResultNode, NodeState.Success, wwLoginNode);

        // A FALSE downgrade check reaches the welcome step directly, alongside the WW login path.
        addNodeRelation(IsDowngradeNode, NodeState.FALSE, spiderConfigNode);
        addNodeRelation(wwLoginNode, NodeState.Success, spiderConfigNode);

        //wwLoginNode降级后回到登录节点
        addCircleNodeRelation(wwLoginNode, NodeState.Downgrade, loginHavanaNode);

        if (bindAccount) {
            //如果是绑定账号，则直接连接到结束节点
            addNecRelation(spiderConfigNode, NodeState.Success, endNode);
        } else {
            addNecRelation(spiderConfigNode, NodeState.Success, mainActivityNode);
        }
        // Welcome success also leads to the shared finish node, whichever branch was taken above.
        addNodeRelation(spiderConfigNode, NodeState.Success, loginFinishNode);
        addNodeRelation(mainActivityNode, NodeState.Success, eventHandleNode);
        addNodeRelation(eventHandleNode, NodeState.Success, endNode);

        // Later forced stops restart from the UnifyLoginNode step.
        exceptionNode = loginHavanaNode;
    }

    @Override
    public Set<Node> getNextStep(Node currentNode, NodeState currentNodeFlowStart) {
        // The base lookup still runs; its result is discarded when a stop is pending.
        Set<Node> result = super.getNextStep(currentNode, currentNodeFlowStart);
        // compareAndSet both tests and clears the flag, so one setForceStop() affects only this
        // step.
        if (forceStop.compareAndSet(true, false)) {
            result = new HashSet<>();
            result.add(exceptionNode ==null? getStartNode(): exceptionNode);
            // Clearing the shared params keeps the restarted login from seeing data left by the
            // aborted attempt.
            if (globalBundle != null) {
                globalBundle.clear();
            }
        }
        return result;
    }

    public LoginWorkflow(Bundle bundle) {
        ImLog.dLogin("LoginWorkflow", "new LoginWorkflow");
        // Registers the bundle as global params; QnWorkflowExHandler restarts the workflow through
        // this constructor.
        this.addGlobalParam(bundle);
    }

    /**
     * Returns a new node on each call, so each generation() gets fresh login nodes; subclasses can
     * override these factories.
     */
    public Node getCheckLoginNode() {
        return new LoginCheckNode();
    }

    public Node getLoginFinishNode() {
        return loginFinishNode;
    }

    public Node getLoginHavanaNode() {
        return new UnifyLoginNode();
    }

    public Node getLoginJdyNode() {
        return new LoginJdyNode();
    }

    public Node getMainActivityNode() {
        return this.iMainActivityNode;
    }

    public void setForceStop() {
        // An already pending request is left as is, so repeated calls before the next step still
        // cause one redirect.
        forceStop.compareAndSet(false, true);
    }
}
