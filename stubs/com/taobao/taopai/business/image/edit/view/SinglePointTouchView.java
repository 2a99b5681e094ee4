/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.edit.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.edit.view;

public class SinglePointTouchView {
    public Object getImageMatrix() {
        return null;
    }

    public Object getImageBitmap() {
        return null;
    }

    public Object getLeftTopCoordinate() {
        return null;
    }
}
