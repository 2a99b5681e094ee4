/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom): a small tree of nodes with numbered
 * properties, enough for the program to build, read and copy its project documents.
 */
package com.taobao.tixel.dom;

import java.util.ArrayList;
import java.util.HashMap;

public class Node implements Cloneable, java.io.Serializable {
    /** Left out when a document is written as JSON: the tree is written from the root down. */
    @com.alibaba.fastjson.annotation.JSONField(serialize = false, deserialize = false)
    private Node parent;
    private ArrayList<Node> children = new ArrayList<>();
    private HashMap<Integer, Object> properties = new HashMap<>();

    public NodeList<Node> getChildNodes() {
        return new NodeList<>(new ArrayList<>(children));
    }

    public boolean hasChildNodes() {
        return !children.isEmpty();
    }

    public Node getFirstChild() {
        return children.isEmpty() ? null : children.get(0);
    }

    public Node getParentNode() {
        return parent;
    }

    public Node appendChild(Node child) {
        if (null != child.parent) {
            child.parent.removeChild(child);
        }
        child.parent = this;
        children.add(child);
        return child;
    }

    public Node removeChild(Node child) {
        if (children.remove(child)) {
            child.parent = null;
        }
        return child;
    }

    public Node replaceChild(Node newChild, Node oldChild) {
        int index = children.indexOf(oldChild);
        if (index < 0) {
            return null;
        }
        if (null != newChild.parent) {
            newChild.parent.removeChild(newChild);
            index = children.indexOf(oldChild);
        }
        children.set(index, newChild);
        newChild.parent = this;
        oldChild.parent = null;
        return oldChild;
    }

    public void setFloatProperty(int key, float value) {
        properties.put(key, value);
    }

    public float getFloatProperty(int key, float defaultValue) {
        Object v = properties.get(key);
        return v instanceof Float ? (Float) v : defaultValue;
    }

    public void setObjectProperty(int key, Object value) {
        properties.put(key, value);
    }

    public Object getObjectProperty(int key) {
        return properties.get(key);
    }

    /** A copy of this node, with copies of its subtree when deep; the copy has no parent. */
    public Node cloneNode(boolean deep) {
        Node copy;
        try {
            copy = (Node) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        copy.parent = null;
        copy.properties = new HashMap<>(properties);
        copy.children = new ArrayList<>();
        if (deep) {
            for (Node child : children) {
                copy.appendChild(child.cloneNode(true));
            }
        }
        return copy;
    }
}
