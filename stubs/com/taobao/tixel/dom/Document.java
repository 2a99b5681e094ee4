/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom;

import com.taobao.tixel.dom.v1.TrackGroup;

public class Document {
    public TrackGroup createNode(Class<TrackGroup> p0) {
        return null;
    }

    public Object getDocumentElement() {
        return null;
    }
}
