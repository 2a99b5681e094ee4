/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.graphics): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.graphics;

public class Drawing2D extends com.taobao.tixel.dom.Node {
    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public float getX() {
        return 0f;
    }

    public float getY() {
        return 0f;
    }
}
