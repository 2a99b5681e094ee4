/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.v1): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.v1;

public class TixelDocument {
    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void setViewBox(int p0, int p1, int p2, int p3) {
    }
}
