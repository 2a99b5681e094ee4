/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw): a node of a media graph; the
 * graph gives it a host that names it.
 */
package com.taobao.taopai.mediafw;

public abstract class MediaNode {
    protected final MediaNodeHost host;

    protected MediaNode(MediaNodeHost host) {
        this.host = host;
    }

    public MediaNodeHost getHost() {
        return host;
    }

    /** Releases what the node holds; called when its graph is torn down. */
    public void release() {
    }
}
