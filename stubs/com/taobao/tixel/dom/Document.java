/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom): a small tree of nodes with numbered
 * properties, enough for the program to build, read and copy its project documents.
 */
package com.taobao.tixel.dom;

public abstract class Document extends Node {
    public abstract Node getDocumentElement();

    /** A new node of the given type, owned by no parent yet. */
    public <T extends Node> T createNode(Class<T> type) {
        try {
            return type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        }
    }
}
