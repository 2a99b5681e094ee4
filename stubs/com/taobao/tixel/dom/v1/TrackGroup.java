/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.v1): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.Node;

public class TrackGroup {
    private String mName;

    public Object getChildNodes() {
        return null;
    }

    public boolean hasChildNodes() {
        return false;
    }

    public void setName(String p0) {
        this.mName = p0;
    }

    public void setFloatProperty(int p0, float p1) {
    }

    public void appendChild(DrawingTrack p0) {
    }

    public void removeChild(Node p0) {
    }
}
