package com.alibaba.icbu.alisupplier.api.circles.entity;

import java.io.Serializable;

/**
 * A shortcut menu entry of a message category: its place, type, name and the url it opens.
 */
public class MessageShortcutMenu implements Serializable {
    private int index;
    private String type;
    private String name;
    private String url;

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
}
