package android.alibaba.support.util;

import android.view.animation.Interpolator;

/**
 * Timing along a cubic Bezier curve from (0, 0) to (1, 1) with the control points (x1, y1) and
 * (x2, y2), as CSS cubic-bezier() does.
 */
public class EaseCubicInterpolator implements Interpolator {

    private static final int ITERATIONS = 12;
    private static final float PRECISION = 1e-5f;

    private final float mX1;
    private final float mY1;
    private final float mX2;
    private final float mY2;

    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        return bezier(solveT(input), mY1, mY2);
    }

    /**
     * The curve parameter t whose x is the given x, by bisection.
     */
    private float solveT(float x) {
        float low = 0f;
        float high = 1f;
        float t = x;
        for (int i = 0; i < ITERATIONS * 2; i++) {
            float value = bezier(t, mX1, mX2);
            if (Math.abs(value - x) < PRECISION) {
                return t;
            }
            if (value < x) {
                low = t;
            } else {
                high = t;
            }
            t = (low + high) / 2f;
        }
        return t;
    }

    /**
     * One coordinate of the curve at t, from the coordinates of the two control points.
     */
    private static float bezier(float t, float p1, float p2) {
        float u = 1f - t;
        return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t;
    }
}
