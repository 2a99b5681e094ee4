/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.android.drawable): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.android.drawable;

import android.graphics.Canvas;
import com.taobao.tixel.dom.graphics.Drawing2D;

public class DocumentDrawable {
    private Drawing2D mNode;

    public void setNode(Drawing2D p0) {
        this.mNode = p0;
    }

    public void setBounds(int p0, int p1, int p2, int p3) {
    }

    public void draw(Canvas p0) {
    }
}
