/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.v1): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.graphics.Drawing2D;

public class DrawingTrack {
    public void setFloatProperty(int p0, float p1) {
    }

    public void appendChild(Drawing2D p0) {
    }

    public void setObjectProperty(int p0, String p1) {
    }
}
