/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.edit.base): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.edit.base;

/** A width and a height, in pixels. */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
