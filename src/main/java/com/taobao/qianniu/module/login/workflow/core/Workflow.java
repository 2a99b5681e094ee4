/*
 * Abstract flow that stores a graph of nodes, linked by NodeState transitions, in a NodeTree,
 * together with a run state per node and a Bundle of parameters shared by all nodes. Subclasses
 * build the graph in generation() with the add*Relation methods, usually from the start node
 * towards the end node. The engine then asks for successors through getNextStep() and records run
 * states. Reaching the end node as the only successor sets the finished flag and notifies every
 * node listener.
 */
package com.taobao.qianniu.module.login.workflow.core;

import android.content.Context;
import android.os.Bundle;

import com.taobao.daldafen.module.login.workflow.biz.NodeState;
import com.taobao.qianniu.module.login.workflow.core.node.BoundNode;
import com.taobao.qianniu.module.login.workflow.core.node.Node;
import com.taobao.qianniu.module.login.workflow.core.node.NodeRunState;
import com.taobao.qianniu.module.login.workflow.core.node.NodeTree;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class Workflow {
    protected static final String sTAG = "Workflow";

    /**
     * Fresh boundary nodes per instance. The end is recognised by comparing uniqueIds.
     */
    protected Node mstartNode = new BoundNode();
    protected Node mendNode = new BoundNode();
    protected String mname;

    /**
     * Only getNextStep() assigns it, and only to true, so a finished instance stays finished.
     */
    private boolean isFinish = false;
    private NodeTree mNodeTree = new NodeTree();

    protected Bundle globalBundle = new Bundle();

    /**
     * putAll overwrites existing keys, so later data wins. A null bundle is ignored.
     */
    public void addGlobalParam(Bundle data) {
        if (data == null) {
            return;
        }
        globalBundle.putAll(data);
    }

    /**
     * A node with no entry has a null state, which the engine treats as not READY.
     */
    private Map<Node, NodeRunState> mNodeRunState = new HashMap<>();

    public abstract void generation(Context context, Bundle data);


    /**
     * Each relation marks only its source READY. A node that only ever appears as a target gets no
     * run state here.
     */
    public void addCircleNodeRelation(Node from, NodeState status, Node to) {
        mNodeTree.addCircleNode(from, status, to);
        setNodeRunState(from, NodeRunState.READY);
    }

    public void addNecRelation(Node from, NodeState status, Node to) {
        mNodeTree.addNecNode(from, status, to);
        setNodeRunState(from, NodeRunState.READY);
    }

    public void addNodeRelation(Node from, NodeState status, Node to) {
        mNodeTree.addNode(from, status, to);
        setNodeRunState(from, NodeRunState.READY);

    }


    public Set<Node> getAllChildNode(Node key, Set<Node> result) {
        return mNodeTree.getAllChildNode(key, result);
    }

    public Node getEndNode() {
        return mendNode;
    }

    public Bundle getGlobalBundle() {
        return globalBundle;
    }

    public Node getNodeFromClass(Class<? extends Node> clazz) {
        return mNodeTree.getNode(clazz);
    }

    public Node getNodeFromHashcode(String hashcode) {
        return mNodeTree.getNode(hashcode);
    }

    public NodeRunState getNodeRunState(Node node) {
        return mNodeRunState.get(node);
    }

    /**
     * Raw cast of the tree's parent entry for this node to a map of parent to flag. The engine
     * uses the flag to decide whether a parent must finish first.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map<Node, Boolean> getParentNode(Node node) {
        return (Map) mNodeTree.getParentNodes().get(node);
    }

    /**
     * End detection only happens when exactly one successor is returned, and that successor is the
     * end node. Any exception yields null, which the engine treats as no successors.
     */
    public Set<Node> getNextStep(Node node, NodeState status) {
        try {
            Set<Node> nodes = mNodeTree.getNode(node, status);
            if (nodes != null && nodes.size() == 1) {
                Node next = nodes.iterator().next();
                if (mendNode.getUniqueId().equals(next.getUniqueId())) {
                    this.isFinish = true;
                    Collection<Node> listenNodes = mNodeTree.getAllNode();
                    if (listenNodes != null) {
                        for (Node listenNode : listenNodes) {
                            if (listenNode.getNodeListener() != null) {
                                listenNode.getNodeListener().onWorkflowFinished();
                            }
                        }
                    }
                }
            }
            return nodes;
        } catch (Exception e) {
            return null;
        }
    }

    public Node getStartNode() {
        return mstartNode;
    }

    public boolean isFinished() {
        return isFinish;
    }

    /**
     * Argument order is (child, parent).
     */
    public boolean isParent(Node child, Node parent) {
        return mNodeTree.isParent(child, parent);
    }

    /**
     * A null node is ignored rather than stored as a key.
     */
    public void setNodeRunState(Node node, NodeRunState runState) {
        if (node == null) {
            return;
        }
        mNodeRunState.put(node, runState);
    }

}
