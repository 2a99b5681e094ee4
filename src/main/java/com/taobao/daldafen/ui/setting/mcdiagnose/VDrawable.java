/*
 * Draws a row of circles centred in its bounds and animates them one at a time: the current circle
 * fades from the base alpha toward a target and back, then the highlight moves to the next circle,
 * wrapping around. Each draw() advances an internal clock by 16 and invalidates itself, so the
 * animation keeps going for as long as the drawable is drawn. New bounds recompute the circle
 * positions and restart the cycle.
 */
package com.taobao.daldafen.ui.setting.mcdiagnose;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class VDrawable extends Drawable {

    private int   alpha    = 120;
    private int   alphaOffset;//0-255-alpha;
    private int   alphaIndex    = 0;//第几个动画
    private boolean reversing   = false;//false 表示alpha在增加；
    private int   cx;
    private int   cy;
    private int   radius;
    private int   padding;
    private int[] pointArray;
    private int   maxCount = -1;//奇数个，如果超过奇数个则向左右取整，如6变成5
    private int   duration;
    /**
     * Timing uses this frame counter, not wall time; timeStamp marks the start of the current fade
     * half.
     */
    private long  localTime;
    private long  timeStamp;
    private Paint paint = new Paint();

    public VDrawable(int radius, int padding, int targetAlpha, int color, int duration, int maxCount) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        this.duration = duration;
        this.radius = radius;
        // e.g. targetAlpha 200 gives an offset of 80; a target below 120 gives a negative offset,
        // so the highlighted circle dims instead of brightening.
        alphaOffset = Math.min(targetAlpha, 0xff) - alpha;
        this.padding = padding;
        this.maxCount = maxCount;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        generatorCircles(bounds);
    }

    private void generatorCircles(Rect bounds) {
        cx = bounds.width() / 2;
        cy = bounds.height() / 2;

        int canMeasure = bounds.width();

        // mid is how many circles fit on each side of the centre one; e.g. width 100, radius 5,
        // padding 10 gives (100 - 5) / 20 = 4 and size 9.
        int mid = (canMeasure - radius) / (radius * 2 + padding);
        int size = 2 * mid + 1;

        // e.g. size 9 with maxCount 6: decrease 3, two circles removed from each side, so mid 2
        // and size 5.
        if (maxCount > 0 && size > maxCount) {
            int decrease = size - maxCount;
            int jianPa = decrease / 2;
            jianPa += decrease % 2;
            mid -= jianPa;
            size -= jianPa * 2;
        }

        if (pointArray == null || pointArray.length != size) {
            pointArray = new int[size];
        }
        for (int i = 0; i < size; i++) {
            // Centres are spaced 2 * radius + padding apart; with mid 2, radius 5 and padding 10
            // they sit at cx - 40, cx - 20, cx, cx + 20 and cx + 40.
            pointArray[i] = cx + (i - mid) * 2 * radius + (i - mid) * padding;
        }
        alphaIndex = 0;
        timeStamp = localTime;
        reversing = false;
    }

    private void drawCircles(Canvas canvas) {
        if (pointArray == null || pointArray.length == 0) {
            return;
        } else {
            float progress = 0;
            // A duration of zero gives progress 1 at once, so the division below never sees it;
            // e.g. duration 480 takes 30 draws of 16 to finish one half.
            if (localTime - timeStamp >= duration) {
                progress = 1;
            } else {
                progress = (localTime - timeStamp) * 1.0f / duration;
            }
            float instant;
            if (reversing) {
                instant = alpha + alphaOffset - alphaOffset * progress;
            } else {
                instant = alpha + alphaOffset * progress;
            }

            int instantAlpha = (int) instant;

            int index = 0;
            for (int p : pointArray) {
                if (index == alphaIndex) {
                    paint.setAlpha(instantAlpha);
                } else {
                    paint.setAlpha(alpha);
                }
                canvas.drawCircle(p, cy, radius, paint);
                index++;
            }

            if (progress >= 1) {//结束了一个动画
                if (reversing) {//反向已结束
                    reversing = false;
                    alphaIndex = alphaIndex == pointArray.length - 1 ? 0 : alphaIndex + 1;
                    timeStamp = localTime;
                } else {//当前正向，需要反向
                    reversing = true;
                    timeStamp = localTime;
                }
            }


        }

    }


    @Override
    public void draw(Canvas canvas) {
        localTime += 16;
        drawCircles(canvas);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return -3;
    }

}
