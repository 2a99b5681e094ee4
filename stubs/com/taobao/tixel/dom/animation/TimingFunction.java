/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.animation): a timing curve of an animation, as\n * the control points of a cubic Bezier from (0,0) to (1,1).
 */
package com.taobao.tixel.dom.animation;

public class TimingFunction {
    public static final TimingFunction LINEAR = new TimingFunction(0f, 0f, 1f, 1f);

    public final float x1;
    public final float y1;
    public final float x2;
    public final float y2;

    public TimingFunction(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
