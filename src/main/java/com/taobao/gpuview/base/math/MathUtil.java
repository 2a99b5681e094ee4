/*
 * Computes the signed angle in degrees at vpos between the rays to p1 and p2, using the law of
 * cosines.
 */
package com.taobao.gpuview.base.math;

public class MathUtil {
    public float angle(Vector2 vpos, Vector2 p1, Vector2 p2) {
        float x1 = p1.x - vpos.x;
        float y1 = p1.y - vpos.y;
        float x2 = p2.x - vpos.x;
        float y2 = p2.y - vpos.y;
        float d1 = (x1 * x1) + (y1 * y1);
        float d2 = (x2 * x2) + (y2 * y2);
        // The sign of the 2D cross product picks the sign of the result: a positive cross product
        // gives a positive angle.
        boolean clockwise = ((p1.x - vpos.x) * (p2.y - vpos.y)) - ((p2.x - vpos.x) * (p1.y - vpos.y)) > 0.0f;
        // Example: vpos (0,0), p1 (1,0), p2 (0,1) gives d1=1, d2=1 and a squared p1-p2 distance of
        // 2, so cos=(2-2)/2=0 and the angle is 90. The cross product is 1, so the result is +90.
        double cos = (((d1 + d2) - (((p2.x - p1.x) * (p2.x - p1.x)) + ((p2.y - p1.y) * (p2.y - p1.y)))) / ((2.0d * Math.sqrt((double) d1)) * Math.sqrt((double) d2)));
        // Rounding can push cos just outside [-1,1], where acos would return NaN.
        if (cos > 1.0d) {
            cos = 1.0d;
        } else if (cos < -1.0d) {
            cos = -1.0d;
        }
        double angle = Math.acos(cos);
        return (float) (clockwise ? Math.toDegrees(angle) : -Math.toDegrees(angle));
    }
}
