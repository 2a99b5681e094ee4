/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom;

import com.taobao.tixel.dom.graphics.Drawing2D;

public class Node {
    public Object getChildNodes() {
        return null;
    }

    public Node getFirstChild() {
        return this;
    }

    public Node getParentNode() {
        return this;
    }

    public void replaceChild(Drawing2D p0, Node p1) {
    }

    public Object cloneNode(boolean p0) {
        return null;
    }

    public Object hasChildNodes() {
        return null;
    }
}
