/*
 * Computes Float animation values along an ease-out-back curve, which runs past the end value and
 * then settles back on it.
 */
package com.taobao.daldafen.ui.sharemsg;

import android.animation.TypeEvaluator;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ShareAnimatorEvaluator implements TypeEvaluator {


    private final float overshoot =   1.70158f;
    /**
     * Defaults to 0. With 0 the curve divides 0 by 0, so every value is NaN until setDuration gets
     * a non-zero value.
     */
    float duration = 0.0f;

    static {
        ReportUtil.track(2016469000);
        ReportUtil.track(-738482422);
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {

        return interpolate(fraction, (Float) startValue, (Float) endValue);
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public Float interpolate(float time, Float start, Float end) {
        return easeOutBack(time * duration, start, end - start, duration).floatValue();
    }

    public Float easeOutBack(float time, float start, float end, float duration) {
        // With t = time/duration - 1, this returns end * (t*t*((overshoot+1)*t + overshoot) + 1) +
        // start. At fraction 0, t = -1 and the result is start. At fraction 1, t = 0 and the
        // result is start + end, and interpolate passes end - start as end.
        return Float.valueOf(end * (((time = (time / duration) - 1) * time * (((overshoot + 1) * time) + overshoot) + 1)) + start);
    }
}
