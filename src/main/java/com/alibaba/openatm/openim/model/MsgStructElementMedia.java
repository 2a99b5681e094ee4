package com.alibaba.openatm.openim.model;

/**
 * A picture or video of a structured message: its address, its size in pixels and in bytes.
 */
public abstract class MsgStructElementMedia implements IMsgStructElement {

    public String url;
    public int width;
    public int height;
    public long size;

    public MsgStructElementMedia() {
    }

    public MsgStructElementMedia(String url, int width, int height, long size) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.size = size;
    }
}
