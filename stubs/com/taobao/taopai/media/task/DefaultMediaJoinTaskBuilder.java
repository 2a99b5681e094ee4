/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.media.task): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.media.task;

import com.taobao.tixel.graphics.opengl.Draw2D;

public class DefaultMediaJoinTaskBuilder {
    private Draw2D mDraw2D;
    private Object mTracker;

    public DefaultMediaJoinTaskBuilder(Object p0, int p1) {
    }

    public void setDraw2D(Draw2D p0) {
        this.mDraw2D = p0;
    }

    public void setTracker(Object p0) {
        this.mTracker = p0;
    }
}
