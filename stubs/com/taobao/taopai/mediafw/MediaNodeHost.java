/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw): what a media graph tells a node about
 * itself: its id and name.
 */
package com.taobao.taopai.mediafw;

public class MediaNodeHost {
    private final int id;
    private final String name;

    public MediaNodeHost(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
