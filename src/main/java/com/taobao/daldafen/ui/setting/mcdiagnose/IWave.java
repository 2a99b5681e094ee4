package com.taobao.daldafen.ui.setting.mcdiagnose;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

/**
 * One animated ring of the diagnose screen's wave: WaveDrawable drives each wave with its own
 * clock (time in ms) and is called back to redraw and when an animation ends.
 */
interface IWave {

    boolean canDraw();

    /** Draws the wave as of time; answers whether it still animates. */
    boolean draw(Canvas canvas, long time);

    void setCallback(Callback callback);

    void animateRadius(int targetRadius, int duration, Interpolator interpolator, long time);

    void animateColor(int targetColor, int duration, long time);

    boolean isRunning();

    boolean isComplete();

    /** Runs the current animation backwards from now. */
    void reverse(long now);

    interface Callback {

        void invalidate(IWave wave);

        void onCompleted(IWave wave);
    }
}
