/*
 * Animates one filled circle at a fixed center: its radius moves toward a target along an
 * interpolator, and its color blends toward a target color, drawn with a shared Paint. Callers
 * start motion with animateRadius or animateColor, passing a start timestamp, then call draw each
 * frame with the current time. Draw advances both animations and returns whether another frame is
 * needed. reverse swaps the radius start and target. A Callback must be set first, because
 * starting and finishing are reported through it.
 */
package com.taobao.daldafen.ui.setting.mcdiagnose;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Interpolator;

class CWave implements IWave {
    private int animateColor;
    private int animateDuration; // 动画时长
    private long animateTime;
    private IWave.Callback callback;
    private int color;
    private int duration;
    private Interpolator interpolator;
    private int r;
    private int rawColor;
    private int rawR;
    private int rawTR;
    private boolean reversing;
    private int tR;
    private long time = -1; // 动画开始的绝对时间
    private Paint paint;
    private int x; // 中心横坐标
    private int y; // 中心纵坐标
    private ArgbEvaluator argbEvaluator;

    public CWave(int x, int y, int r, Paint paint, int color) {
        this.animateDuration = -1;
        this.x = x;
        this.y = y;
        this.rawColor = color;
        this.color = color;
        this.rawR = r;
        this.r = r;
        this.paint = paint;
    }

    @Override
    public boolean canDraw() {
        return true;
    }

    @Override
    public boolean draw(Canvas canvas, long time) {
        boolean cr = cr(time);
        boolean cc = cc(time);
        boolean invalidate = cc || cr;

        paint.setColor(color);
        canvas.drawCircle(x, y, r, paint);

        // Every draw in which r equals the target calls onCompleted, not only the first one.
        boolean completed = r == tR;
        if (completed) {
            callback.onCompleted(this);
        }
        // Another frame is requested while either animation changed something this frame or the
        // radius is still short of its target.
        return invalidate || !completed;
    }

    private boolean cc(long time) {
        // animateDuration stays -1 until animateColor is called, so no color blending happens
        // before then.
        if (animateDuration >= 0) {
            // Once progress reaches 1, color equals animateColor and blending stops.
            boolean colorChanged = color != animateColor;
            if (colorChanged) {
                int i = (int) (time - animateTime);
                float progress;
                if (i < animateDuration) {
                    progress = (i * 1.0f) / animateDuration;
                } else {
                    progress = 1.0f;
                }
                // The blend starts from the color captured when animateColor was called, so
                // progress covers the whole span and not only what is left.
                this.color = (int) argbEvaluator.evaluate(progress, rawColor, animateColor);
                return true;
            }
        }
        return false;
    }

    private boolean cr(long now) {
        // While idle at the target, the start time follows the current frame.
        if (r == tR) {
            this.time = now;
            return false;
        } else {
            // A negative time, such as the initial -1, means no start was recorded, so this frame
            // becomes the start.
            if (this.time < 0) {
                time = now;
            }
            int i = (int) (now - time);
            // On the starting frame no time has passed; r stays as it is but another frame is
            // requested.
            if (i == 0) {
                return true;
            }
            float progress;
            if (i < duration) {
                progress = (i * 1.0f) / duration;
            } else {
                progress = 1.0f;
            }
            // Blends in interpolated progress. For example, rawR 10, tR 50, duration 300 and 150
            // ms elapsed with a linear interpolator give progress 0.5 and r = 30. At progress 1,
            // an interpolator that maps 1 to 1 lands r exactly on tR.
            this.r = (int) (interpolator.getInterpolation(progress) * (tR - rawR) + rawR);
            return true;
        }
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void animateRadius(int targetR, int duration, Interpolator interpolator, long time) {
        this.rawTR = targetR;
        this.tR = targetR;
        this.duration = duration;
        this.interpolator = interpolator;
        this.time = time;
        this.reversing = false;
        // A redraw is requested only when there is distance to cover; an equal target leaves the
        // wave complete.
        boolean b = (r != targetR);
        if (b) {
            callback.invalidate(this);
        }
    }

    @Override
    public void animateColor(int targetColor, int animDuration, long time) {
        this.rawColor = color;
        this.animateColor = targetColor;
        this.animateDuration = animDuration;
        this.animateTime = time;
        if (argbEvaluator == null) {
            argbEvaluator = new ArgbEvaluator();
        }
        // canDraw is always true here, so a differing color asks for a redraw; an equal color is
        // simply assigned.
        if (color != animateColor && canDraw()) {
            callback.invalidate(this);
        } else {
            color = animateColor;
        }
    }

    @Override
    public boolean isRunning() {
        return r != tR;
    }

    @Override
    public boolean isComplete() {
        return r == tR;
    }

    @Override
    public void reverse(long now) {
        if (reversing) {
            reversing = false;
            this.time = now;
            this.tR = this.rawTR;
            this.rawR = r;
        } else {
            reversing = true;
            time = now;
            tR = rawR;
            rawR = r;
        }
    }
}
