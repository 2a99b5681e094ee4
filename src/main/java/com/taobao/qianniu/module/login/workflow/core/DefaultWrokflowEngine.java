/*
 * Singleton engine that runs a Workflow node by node. execute() stores the flow, lets it build its
 * graph through generation(), then runs the start node with this engine as its callback. Each node
 * reports back through onFire(), which marks it COMPLETED, asks the flow for the successors of the
 * reported state, and resets descendants when a successor is an ancestor. It then starts every
 * READY successor whose required parents are done, on the caller's thread or a new one, and
 * notifies the parents' listeners. NodeExceptions are logged and passed to the optional handler.
 */
package com.taobao.qianniu.module.login.workflow.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.taobao.daldafen.module.login.workflow.biz.LoginWorkflow;
import com.taobao.daldafen.module.login.workflow.biz.NodeState;
import com.taobao.qianniu.module.login.workflow.core.Exception.NoNextNodeException;
import com.taobao.qianniu.module.login.workflow.core.Exception.NoNodeException;
import com.taobao.qianniu.module.login.workflow.core.Exception.NodeException;
import com.taobao.qianniu.module.login.workflow.core.listener.NodeListener;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;
import com.taobao.qianniu.module.login.workflow.core.node.Node;
import com.taobao.qianniu.module.login.workflow.core.node.NodeRunState;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DefaultWrokflowEngine extends BaseWorkflowEngine {
    private static final String sTAG = "DefaultWrokflowEngine";

    // Current flow: replaced by execute(), cleared by init(). Every other method reads it.
    Workflow workflow;

    private Context mcontext;

    // Optional; when null, node errors are only logged.
    private WorkflowExceptionHandler handler;

    // Workflow.isParent takes (child, parent), so this is true when the successor is an ancestor
    // of the node that just finished, meaning a step backwards. All of the successor's descendants
    // go back to READY so they can run again.
    private boolean checkReverseExecution(final Node currentNode, final Node nextNode) {
        if (workflow.isParent(currentNode, nextNode)) {
            Set<Node> nodes = new HashSet<Node>();
            nodes = workflow.getAllChildNode(nextNode, nodes);
            for (Node node : nodes) {
                workflow.setNodeRunState(node, NodeRunState.READY);
            }
            return true;
        }
        return false;
    }

    // Returns true when the node was started, or when there is no successor and the flow is
    // finished. Returns false when the node must wait for parents or is not READY. A null
    // successor before the end throws NoNextNodeException.
    private boolean executeNode(final Node nextNode, Intent intent, Bundle data)
            throws InterruptedException {
        if (nextNode == null) {
            if (!workflow.isFinished()) {
                throw new NoNextNodeException("No Next Node!");
            }
            return true;
        }
        if (waitParent(nextNode, data)) {
            return false;
        }
        // A node already RUNNIG or COMPLETED is skipped, so a second report cannot start it twice.
        if (workflow.getNodeRunState(nextNode) == NodeRunState.READY) {
            if (AppContext.getInstance().isDebug()) {
                Log.e(sTAG, "exxcute node : " + nextNode);
            }
            if (intent != null) {
                nextNode.setStartIntent(intent);
            }
            if (data != null) {
                // Merged before execute() so the node sees this data in the global bundle.
                workflow.addGlobalParam(data);
            }
            // The state is set before launch and the callback is registered, so the node's own
            // report back reaches onFire() with a consistent state.
            workflow.setNodeRunState(nextNode, NodeRunState.RUNNIG);
            nextNode.registerCallback(this);
            // Only an AbstractBizNode that opts out of the UI thread gets a new
            // foreground-priority thread. All others run on the caller's thread. Because Java
            // monitors are reentrant, such a node that fires synchronously re-enters onFire()
            // recursively.
            if (nextNode instanceof AbstractBizNode && !((AbstractBizNode) nextNode).runInUIThread()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process
                                .setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                        nextNode.execute(mcontext, workflow.getGlobalBundle());
                    }
                }).start();
            } else {
                nextNode.execute(mcontext, workflow.getGlobalBundle());
            }
            return true;
        }
        return false;
    }

    // Called after a successor has been started. It calls onNodeFinish on the listener of each of
    // its parents that has one.
    private void nodifyParent(Node nextNode) {
        Map<Node, Boolean> parents;
        parents = workflow.getParentNode(nextNode);
        for (Map.Entry<Node, Boolean> entry : parents.entrySet()) {
            if (entry.getKey() != null && entry.getKey().getNodeListener() != null) {
                entry.getKey().getNodeListener().onNodeFinish();
            }
        }
    }

    // Only nodes with more than one parent can wait. For each parent flagged true in the map, a
    // state other than COMPLETED blocks the node. Example: C has parents A and B, both true. A
    // fires while B is RUNNIG, so C waits. When B fires, both are COMPLETED and C starts. Parents
    // flagged false never block.
    private boolean waitParent(final Node nextNode, Bundle data) throws InterruptedException {
        Map<Node, Boolean> parents;
        parents = workflow.getParentNode(nextNode);
        if (parents.size() > 1) {
            for (Map.Entry<Node, Boolean> entry : parents.entrySet()) {
                if (entry.getValue()) {
                    if (workflow.getNodeRunState(entry.getKey()) != NodeRunState.COMPLETED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private DefaultWrokflowEngine() {

    }

    // Holder idiom: INSTANCE is created on the first getInstance() call, and the JVM's class
    // initialization makes that creation thread-safe.
    public static class SingletonHolder {
        private static final DefaultWrokflowEngine INSTANCE = new DefaultWrokflowEngine();

        private SingletonHolder() {
        }
    }

    public static final DefaultWrokflowEngine getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public synchronized void execute(Workflow flow) {
        if (flow == null) {
            return;
        }
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Log.e(sTAG, "Be careful! Do not run on ui thread!");
            }

            if (workflow != null && workflow.equals(flow)) {
                return;
            }

            workflow = flow;
            TrackSpHelper.setLongValue("Workflow",SystemClock.elapsedRealtime());
            // Falls back to the application context when init() was never called.
            if (mcontext == null) {
                mcontext = AppContext.getInstance().getContext();
            }
            long time = System.currentTimeMillis();
            flow.generation(mcontext, flow.getGlobalBundle());
            time = System.currentTimeMillis() - time;
            if (AppContext.getInstance().isDebug()) {
                new StringBuilder().append("flow generation time:").append(time);
            }
            // The start node runs synchronously on the caller's thread. Later nodes are driven by
            // onFire().
            Node node = workflow.getStartNode();
            node.registerCallback(this);
            node.execute(mcontext, flow.getGlobalBundle());

        } catch (NodeException e) {
            Log.e(sTAG, e.getMessage(), e);
            if (handler != null) {
                handler.handle(this, e, flow.getGlobalBundle());
            }
        }
    }

    // Requires the current flow to be a LoginWorkflow; any other type raises ClassCastException.
    public void forceStopLoginWorkFlow() {
        if (workflow != null && !workflow.isFinished()) {
            ((LoginWorkflow) workflow).setForceStop();
        }
    }

    // Looks a node up by its id string. With no flow, or on any NodeException, the error goes to
    // the handler (with a null bundle when there is no flow) and null is returned.
    public Node getNode(String id) {
        try {
            if (workflow == null) {
                throw new NoNodeException();
            }
            return workflow.getNodeFromHashcode(id);
        } catch (NodeException e) {
            e.printStackTrace();
            Log.e(sTAG, e.getMessage(), e);
            if (handler != null) {
                handler.handle(this, e, workflow == null ? null : workflow.getGlobalBundle());
            }
            return null;
        }
    }

    @Override
    public void init(Context context) {
        mcontext = context;
        workflow = null;
    }

    @Override
    public synchronized void onFire(String nodeId, NodeState state, Intent intent, Bundle data) {
        try {
            if (nodeId == null) {
                return;
            }
            if (mcontext == null) {
                return;
            }
            // This first lookup already reports a missing flow to the handler.
            if (getNode(nodeId) == null) {
                return;
            }
            Node node = this.getNode(nodeId);
            workflow.setNodeRunState(node, NodeRunState.COMPLETED);

            Set<Node> nodes = workflow.getNextStep(node, state);

            if (nodes != null) {
                for (Node next : nodes) {
                    checkReverseExecution(node, next);
                    if (executeNode(next, intent, data)) {
                        nodifyParent(next);
                    }
                }
            }
        } catch (NodeException e) {
            e.printStackTrace();
            Log.e(sTAG, "NodeException", e);
            if (handler != null) {
                handler.handle(this, e, workflow == null ? null : workflow.getGlobalBundle());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(sTAG, "Exception", e);
        }
    }

    // Same as getNode(), but it returns null without reporting to the handler when no flow is set.
    public Node optNode(String hashcode) {
        if (workflow == null) {
            return null;
        }
        return getNode(hashcode);
    }

    // A null node makes the listener receive onSetFail with a NoNextNodeException text, so the
    // listener must not be null.
    public void setNodeListener(Node node, NodeListener listener) {
        if (node == null) {
            listener.onSetFail(new NoNextNodeException().toString());
            return;
        }
        node.setNodeListener(listener);
    }

    @Override
    public void setNodeProxy(Class<? extends Node> clazz, NodeState state, Bundle data) {
        Node node = workflow.getNodeFromClass(clazz);

        node.setStatus(state, data);

    }

    @Override
    public boolean working() {
        if (workflow != null && !workflow.isFinished()) {
            return true;
        }
        return false;
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    @Override
    public boolean isCompleted() {
        return workflow != null && workflow.isFinished();
    }

    @Override
    public void setExceptionHander(WorkflowExceptionHandler handler) {
        this.handler = handler;
    }

}
