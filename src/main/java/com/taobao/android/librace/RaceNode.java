// Written from the program's own callers: the members they use.
package com.taobao.android.librace;

public class RaceNode {
    private long handle;

    public RaceNode(long arg0) {}

    public void setHandle(long handle) { this.handle = handle; }
}
