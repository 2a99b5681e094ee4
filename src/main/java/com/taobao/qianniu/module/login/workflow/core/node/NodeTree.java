/*
 * Builds and queries a workflow's node graph. Each add call registers both nodes by unique id and
 * by an index given in first-seen order. It also records the parent in the child's entry of
 * mParentNodes and files the child in the parent's NodeBranch under the state that leads to it.
 * Except for circle edges, the child's bit set also takes in the parent's ancestors plus the
 * parent's own index, and isParent tests these bits. The bits are copied when the edge is added,
 * so ancestors a parent gains later are not passed to children already linked.
 */
package com.taobao.qianniu.module.login.workflow.core.node;

import com.taobao.daldafen.module.login.workflow.biz.NodeState;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NodeTree {


    /**
     * 构造流程图时 ， 每个结点的所有子结点维护
     */
    private Map<Node, NodeBranch> createMap = null;

    /**
     * NodeHashcodeMap 下标各节点的hashcode字符串 ， map值 为Node结点
     */
    private Map<String, Node> nodeHashcodeMap = null;

    /**
     * 构造流程图时 ， 每个结点的父结点维护 <br>
     * key:本结点 <br>
     * value:本结点的父结点,[key]是否为必须结点
     */
    private Map<Node, Map<Node, Boolean>> mParentNodes = null;

    /**
     * 结点下标map
     */
    private Map<Node, Integer> nodeIndexMap = null;


    public NodeTree() {
        this.createMap = new HashMap<Node, NodeBranch>();
        this.nodeHashcodeMap = new HashMap<String, Node>();
        this.mParentNodes = new HashMap<Node, Map<Node, Boolean>>();
        this.nodeIndexMap = new HashMap<Node, Integer>();
    }

    private void addHashcode(Node node) {
        if (nodeHashcodeMap != null && node != null) {
            String hashstr = node.getUniqueId();
            nodeHashcodeMap.put(hashstr, node);
            // Each node gets its index only once, so adding it again keeps its bit position. The
            // first node seen gets 0, the next 1, and so on.
            if (nodeIndexMap.get(node) == null) {
                nodeIndexMap.put(node, nodeIndexMap.size());
            }

        }
    }

    private void addNode(Node parent, NodeState parentstate, Node child, boolean isParent) {
        addHashcode(parent);
        addHashcode(child);

        // Circle edges skip the ancestor copy. This keeps a loop back to an earlier node from
        // marking that node as its own ancestor.
        if (isParent) {
            setParentNode(parent, child);
        }

        if (mParentNodes.get(child) == null) {
            mParentNodes.put(child, new HashMap<Node, Boolean>());
        }
        // Each edge first records the parent as not required. addNecNode overwrites this flag
        // afterwards.
        mParentNodes.get(child).put(parent, false);

        if (createMap.get(parent) == null) {
            createMap.put(parent, new NodeBranch());
        }
        createMap.get(parent).addNode(parentstate, child);

    }

    private int getNodeIndex(Node node) {
        if (nodeIndexMap != null && node != null && nodeIndexMap.get(node) != null) {
            return nodeIndexMap.get(node);
        }
        // Unknown or null nodes give -1. isParent with a parent never added would then pass -1 to
        // BitSet.get, which throws IndexOutOfBoundsException.
        return -1;
    }

    private void setParentNode(Node parent, Node child) {
        // The parent's ancestors are copied first, then the parent's own bit is set. Example: A
        // gets index 0 and no bits. Adding B under A gives B index 1 and bits {0}. A child C of B
        // then gets bits {0,1}.
        child.getParentMap().or(parent.getParentMap());
        child.getParentMap().set(getNodeIndex(parent));
    }

    /**
     * 添加必须结点
     *
     * @param parent
     * @param state
     * @param child
     */
    public void addNecNode(Node parent, NodeState state, Node child) {
        addNode(parent, state, child, true);
        // This runs after addNode has just stored false for this parent, so the final flag is
        // true.
        mParentNodes.get(child).put(parent, true);
    }

    public Set<Node> getAllChildNode(Node parent, Set<Node> set) {
        // The set also serves as the visited set, so shared children and cycles are walked only
        // once. The result includes the start node.
        set.add(parent);
        if (createMap.get(parent) != null) {
            Set<Node> children = createMap.get(parent).getNextNode();
            for (Node child : children) {
                if (!set.contains(child)) {
                    set.add(child);
                    getAllChildNode(child, set);
                }
            }
        }
        return set;
    }

    public Set<Node> getNode(Node parent, NodeState state) {
        // Null when the parent has no outgoing edges. Otherwise the branch's own set is returned,
        // and asking for a state with no children stores and returns a new empty set.
        if (createMap.get(parent) == null)
            return null;

        return createMap.get(parent).getNodes(state);
    }

    public Node getNode(String hashkey) {
        return nodeHashcodeMap.get(hashkey);
    }

    /**
     * 根据结点类型获取结点对象，可能返回null
     * @param type 结点类型
     * @return node
     */
    public Node getNode(Class<? extends Node> type) {
        if (type == null) {
            return null;
        }
        // Only an exact class match counts, not a subclass. If several nodes share the class, the
        // one HashMap iteration reaches first is returned.
        for (Node item : nodeHashcodeMap.values()) {
            if (item.getClass().equals(type)) {
                return item;
            }
        }
        return null;
    }

    public void addNode(Node parent, NodeState state, Node child) {

        addNode(parent, state, child, true);

    }

    public void addCircleNode(Node parent, NodeState state,
                              Node child) {
        addNode(parent, state, child, false);
    }

    public Collection<Node> getAllNode() {
        // Returns the live values view of the id map, not a copy.
        return createMap == null ? null : nodeHashcodeMap.values();
    }

    public Map<Node, Map<Node, Boolean>> getParentNodes() {
        return mParentNodes;
    }

    public boolean isParent(Node child, Node parent) {
        // True when the parent's index bit is set in the child's ancestor bits. Circle edges never
        // set it.
        return child.getParentMap().get(getNodeIndex(parent));

    }

    public class NodeBranch {
        /**
         * Maps each outgoing state to the children reached under it.
         */
        private Map<NodeState, Set<Node>> brands = new HashMap<NodeState, Set<Node>>();

        private NodeBranch() {
        }

        private Set<Node> getNodes(NodeState state) {
            // Reading a state with no entry creates and stores an empty set for it.
            if (brands.get(state) == null) {
                brands.put(state, new HashSet<Node>());
            }
            return brands.get(state);
        }

        public void addNode(NodeState state, Node node) {
            getNodes(state).add(node);
        }

        public Set<Node> getNextNode() {
            // Builds a fresh union of the children under every state, so callers may change it
            // without touching the branch.
            Set<Node> nodes = new HashSet<Node>();
            Set<Node> temp = null;
            for (Map.Entry<NodeState, Set<Node>> item : brands.entrySet()) {
                temp = item.getValue();
                if (temp != null && temp.size() != 0) {
                    nodes.addAll(temp);
                }
            }
            return nodes;
        }
    }


}
