/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom): a small tree of nodes with numbered
 * properties, enough for the program to build, read and copy its project documents.
 */
package com.taobao.tixel.dom;

import java.util.Iterator;
import java.util.List;

public class NodeList<T> implements Iterable<T> {
    private final List<T> items;

    public NodeList(List<T> items) {
        this.items = items;
    }

    public int getLength() {
        return items.size();
    }

    public T item(int index) {
        return items.get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
