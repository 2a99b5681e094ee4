package com.alibaba.icbu.alisupplier.api.circles.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A shortcut menu entry of a message category: its place, type, name and the url it opens, and
 * the entries of its sub menu.
 */
public class MessageShortcutMenu implements Serializable {
    private int index;
    private String type;
    private String name;
    private String url;
    private final List<MessageShortcutMenu> children = new ArrayList<MessageShortcutMenu>();

    public MessageShortcutMenu(int index, String type, String name, String url) {
        this.index = index;
        this.type = type;
        this.name = name;
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public List<MessageShortcutMenu> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Adds an entry to the sub menu; it takes the next place there.
     */
    public void addChild(String type, String name, String url) {
        children.add(new MessageShortcutMenu(children.size(), type, name, url));
    }
}
