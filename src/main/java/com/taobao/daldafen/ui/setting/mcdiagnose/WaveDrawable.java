/*
 * Draws a pulsing animation centred in its bounds: a core circle that grows by coreOffset and
 * shrinks back, and a fixed pool of circle waves that expand from the core radius out to
 * maxRadius. All timing uses the private clock localTime, which each unpaused draw advances by 16,
 * and draw keeps the loop going by invalidating itself. onBoundsChange builds the core and the
 * waves, so it must run before the first draw. Each time the core finishes, onCompleted reverses
 * it, and after every second finish it launches the next wave slot.
 */
package com.taobao.daldafen.ui.setting.mcdiagnose;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

class WaveDrawable extends Drawable implements IWave.Callback {

    private Paint paint;
    private int x;
    private int y;
    private Interpolator interpolator;

    /**
     * 内圆半径
     */
    private int coreR;

    /***
     * 动画时钟，每帧递增
     */
    private long localTime = 0x98967f;
    /**
     * Radius every wave expands to: the smaller of half the width and half the height.
     */
    private int maxRadius;
    /**
     * Counts core completions and goes back to 0 after the second one, which is one grow plus one
     * shrink.
     */
    private int pop;
    private boolean paused;
    /**
     * blocked stops new waves from starting and lets the draw loop end once nothing is left to
     * draw.
     */
    private boolean blocked;

    private IWave[] waves;

    /***
     * 中心圆
     */
    private IWave core;

    /**
     * 内圆颜色
     */
    private int coreColor;

    /***
     * 波行颜色
     */
    private int waveColor;

    /**
     * 波行数量
     */
    private int waveCount;
    private int coreOffset;
    private int popDuration;
    private int waveDuration;

    /**
     * first and end are the oldest and newest slots of the circular range in waves that may still
     * be drawing; -1 in both means there is no range.
     */
    private int first;
    private int end;

    private Interpolator coreInterpolator;

    public WaveDrawable(int cirCleRadius, int offset, int popDuration, int waveCount, int time, int coreColor, int waveColor) {
        this.coreInterpolator = new AccelerateDecelerateInterpolator();
        this.interpolator = new LinearInterpolator();
        this.first = -1;
        this.end = -1;
        this.paint = new Paint();
        this.coreR = cirCleRadius;
        this.coreOffset = offset;
        this.popDuration = popDuration;
        this.waveDuration = time;
        this.waveCount = waveCount;
        this.coreColor = coreColor;
        this.waveColor = waveColor;
        this.paint.setAntiAlias(true);
    }

    public int getCoreR(){
        return coreR;
    }

    /**
     * Does nothing until onBoundsChange has built the waves; each wave and the core fade from the
     * given colour to endColor, starting at the current clock.
     */
    public void setFadingColor(int coreColor, int waveColor, int endColor) {
        if (this.waves != null && this.waves.length != 0 && this.core != null) {
            IWave[] waves = this.waves;
            int length = waves.length;

            for(int index = 0; index < length; ++index) {
                IWave wave = waves[index];
                wave.animateColor(waveColor, endColor, this.localTime);
            }
            this.core.animateColor(coreColor, endColor, this.localTime);
        }

    }

    public void setBlock(boolean block) {
        this.blocked = block;
        this.invalidateSelf();
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
        // A paused draw never re-invalidates, so resume must schedule a frame to restart the loop.
        this.invalidateSelf();
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int width = bounds.width();
        int height = bounds.height();
        int radius = width / 2;
        int pointY = height / 2;
        // Example: 200x100 bounds give centre (100, 50) and maxRadius 50, and any larger coreR is
        // clamped to 50.
        int radiuss = Math.min(radius, pointY);
        this.x = radius;
        this.y = pointY;
        this.maxRadius = radiuss;
        if (this.coreR > radiuss) {
            this.coreR = radiuss;
        }

        // Rebuilding replaces the running core and waves, so each bounds change restarts the
        // animation.
        this.generatorWaves();
    }

    public void invalidate(IWave iWave) {
        this.invalidateSelf();
    }

    public void onCompleted(IWave iWave) {
        // Only core completions count, and a blocked drawable leaves the core stopped where it
        // finished.
        if (iWave == this.core && !this.blocked) {
            ++this.pop;
            this.core.reverse(this.localTime);
            if (this.pop == 2) {
                this.pop = 0;
                if (!this.blocked) {
                    this.startWave(this.localTime);
                }
            }
        }

    }

    private void generatorWaves() {
        this.core = new CWave(this.x, this.y, this.coreR, this.paint, this.coreColor);
        this.core.setCallback(this);
        this.core.animateRadius(this.coreR + this.coreOffset, this.popDuration, this.coreInterpolator, this.localTime);
        this.waves = new IWave[this.waveCount];

        for(int i = 0; i < this.waveCount; ++i) {
            this.waves[i] = new CircleWave(this.x, this.y, this.coreR, this.waveColor, this.paint, 60, 0);
            this.waves[i].setCallback(this);
            IWave t = this.waves[i];
            int maxRadius = this.maxRadius;
            int waveDuration = this.waveDuration;
            Interpolator interpolator = this.interpolator;
            long localTime = this.localTime;
            int count = this.waveCount;
            int val = (int)((double)this.popDuration * 1.5D);
            // Start times are pushed back by multiples of 1.5 popDurations. Example: popDuration
            // 400 and waveCount 3 give slots 0, 1 and 2 start times of localTime minus 1200, minus
            // 600 and minus 0, so the rings begin already spread out.
            t.animateRadius(maxRadius, waveDuration, interpolator, localTime - (long)((count - (i + 1)) * val));
        }

        this.first = 0;
        this.end = this.waveCount - 1;
    }

    private void startWave(long localTime) {
        if (this.waveCount != 0) {
            int c = this.waveCount - 1;
            // Takes the slot after end and wraps from the last index to 0; after drawWaves has
            // reset end to -1 this picks slot 0.
            int i = this.end == c ? 0 : this.end + 1;
            IWave wave = this.waves[i];
            // If that slot is still expanding, every slot is busy and this pulse launches nothing.
            if (wave.isRunning()) {
                return;
            }

            this.end = i;
            if (this.first == -1) {
                this.first = i;
            }

            wave.animateRadius(this.maxRadius, this.waveDuration, this.interpolator, localTime);
        }

    }

    private boolean drawWaves(Canvas canvas, long localTime) {
        if (this.first == -1) {
            return false;
        } else {
            int c = this.waveCount - 1;
            // When end is below first the range wraps: the first loop runs from first to the last
            // index and the second loop from 0 to end. Example: waveCount 4, first 2, end 0 draws
            // slots 2, 3, then 0.
            int start = this.end < this.first ? c : this.end;
            int which = -1;
            boolean draw = false;

            int i;
            IWave wave;
            for(i = this.first; i <= start; ++i) {
                wave = this.waves[i];
                if (wave.isRunning() && !wave.isComplete() && wave.canDraw()) {
                    wave.draw(canvas, localTime);
                    if (which == -1) {
                        which = i;
                    }

                    draw = true;
                }
            }

            if (start > this.end) {
                for(i = 0; i <= this.end; ++i) {
                    wave = this.waves[i];
                    if (wave.isRunning() && !wave.isComplete() && wave.canDraw()) {
                        wave.draw(canvas, localTime);
                        if (which == -1) {
                            which = i;
                        }

                        draw = true;
                    }
                }
            }

            // which is the first slot, in range order, that drew; first moves to it, and if
            // nothing drew, first becomes -1 unless first equals end.
            if (which != this.first && this.first != this.end) {
                this.first = which;
            }

            // A cleared first also clears end, so the next startWave opens a fresh range.
            if (this.first == -1) {
                this.end = this.first;
            }

            return draw;
        }
    }

    public void draw(Canvas canvas) {
        if (!this.paused) {
            this.localTime += 16L;
        }

        long localTime = this.localTime;
        boolean drawWaves = this.drawWaves(canvas, localTime);
        boolean drawCircle = this.core.draw(canvas, localTime);
        boolean needContinue = drawCircle || drawWaves;
        // Frames keep coming while anything drew, or while not blocked so later pulses still run;
        // when blocked with nothing left to draw, the loop stops.
        if (!this.paused && (needContinue || !this.blocked)) {
            this.invalidateSelf();
        }

    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }

    public int getOpacity() {
        return -3;
    }
}
