/*
 * Animates one circle whose radius and alpha move from start to target values along an
 * interpolator, with an optional color blend, drawn with a shared Paint. A status field gates the
 * lifecycle: 0 until animateRadius or animateColor is called, then 1 while running, then 2 after a
 * draw finds nothing left to change. Each running frame computes radius and alpha from the elapsed
 * time, blends the color and draws the circle. On the frame where everything settles, the wave is
 * marked complete and the Callback is notified.
 */
package com.taobao.daldafen.ui.setting.mcdiagnose;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Interpolator;

class CircleWave implements IWave {
    private int alpha;
    private long animateColorTime;
    private int color;
    private int duration;
    private Interpolator interpolator;
    private int radius;
    private int rawAlpha;
    private int rawColor;
    private int rawR;
    private Paint paint;
    /**
     * Lifecycle code: 0 idle, 1 running, 2 complete; canDraw and isRunning are both true only for
     * 1.
     */
    private int status;
    private int tAlpha;
    private long time;
    private int targetRadius;
    private Callback callback;
    private int x;
    private int y;
    private int animateColor; // 目标颜色
    private int animateColorDuration; // 颜色动画时长
    private ArgbEvaluator argbEvaluator;

    public CircleWave(int x, int y, int r, int color, Paint paint, int alpha, int targetAlpha) {
        this.animateColor = -1;
        this.animateColorDuration = -1;
        this.x = x;
        this.y = y;
        this.paint = paint;
        this.rawR = r;
        this.radius = r;
        this.rawAlpha = alpha;
        this.alpha = alpha;
        this.tAlpha = targetAlpha;
        this.rawColor = color;
        this.color = color;
        this.status = 0;
    }

    @Override
    public boolean isRunning() {
        return status == 1;
    }

    @Override
    public boolean isComplete() {
        return status == 2;
    }

    @Override
    public boolean canDraw() {
        return status == 1;
    }

    @Override
    public boolean draw(Canvas canvas, long now) {
        // Idle and completed waves draw nothing and request no further frames.
        if (status != 1) {
            return false;
        }

        int radius = updateRadius(now);
        boolean color = updateColor(now);
        // The frame counts as unfinished while the color blended this frame or the computed radius
        // differs from the target.
        boolean unfinished = color || (radius != targetRadius);
        paint.setColor(this.color);
        paint.setAlpha(alpha);
        canvas.drawCircle(x, y, radius, paint);

        // The status becomes 2 before the callback, so later draws return early and onCompleted
        // fires once.
        if (!unfinished) {
            status = 2;
            callback.onCompleted(this);
        }
        return unfinished;
    }


    /**
     * Returns the radius for this frame and sets alpha as a side effect, both from the same
     * interpolated progress.
     */
    private int updateRadius(long now) {
        if (radius == targetRadius) {
            time = now;
            return this.radius;
        }
        int duration = 0;
        // A negative time means no start was recorded, so the current frame becomes the start.
        if (time < 0) {
            time = now;
        } else {
            duration = (int) (now - time);
        }
        // With zero elapsed time, the start radius is returned and alpha is left unchanged.
        if (duration == 0) {
            return this.radius;
        }
        float progress;
        progress = duration < this.duration ? (1.0f * duration) / this.duration : 1.0f;
        progress = interpolator.getInterpolation(progress);
        // For example, rawAlpha 255, tAlpha 0 and progress 0.4 give (int)(-102.0) + 255 = 153.
        alpha = (int) (progress * (tAlpha - rawAlpha)) + rawAlpha;
        // For example, rawR 20, target 100 and progress 0.4 give 0.4 * 80 + 20 = 52.
        return (int) (progress * (targetRadius - rawR) + rawR);
    }


    private boolean updateColor(long now) {
        // animateColorDuration stays -1 until animateColor runs, so no color blending happens
        // before then.
        if (animateColorDuration >= 0) {
            boolean colorChanged = color != animateColor;
            if (colorChanged) {
                int i = (int) (now - animateColorTime);
                float progress;
                if (i < animateColorDuration) {
                    progress = (i * 1.0f) / animateColorDuration;
                } else {
                    progress = 1.0f;
                }
                // The blend runs from the color captured in animateColor to the target color; at
                // progress 1 they are equal and blending stops.
                this.color = (int) argbEvaluator.evaluate(progress, rawColor, animateColor);
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void animateRadius(int targetRadius, int duration, Interpolator interpolator, long time) {
        this.duration = duration;
        this.interpolator = interpolator;
        this.targetRadius = targetRadius;
        this.time = time;
        // The wave is marked running even when the target equals the radius, so its next draw
        // completes it straight away.
        this.status = 1;
        if (radius != targetRadius) {
            callback.invalidate(this);
        }
    }

    @Override
    public void animateColor(int targetColor, int duration, long time) {
        this.rawColor = color;
        this.animateColor = targetColor;
        this.animateColorDuration = duration;
        this.animateColorTime = time;
        this.status = 1;
        // Without an earlier animateRadius there is no interpolator, so the target is pinned to
        // the current radius; updateRadius then returns early every frame and never uses the
        // interpolator.
        if (interpolator == null) {
            targetRadius = radius;
        }
        if (argbEvaluator == null) {
            argbEvaluator = new ArgbEvaluator();
        }
        // The status was just set to 1, so canDraw is true: a differing color asks for a redraw,
        // and an equal one is assigned directly.
        if (color != animateColor && canDraw()) {
            callback.invalidate(this);
        } else {
            color = animateColor;
        }
    }

    @Override
    public void reverse(long now) {

    }
}
