/*
 * BitmapDrawable that also holds a close bitmap, a gray fill paint, and progress and timing
 * fields, and can redraw itself on a timer. run invalidates the drawable and schedules itself
 * again FRAME_DELAY later. It does so only while the current uptime plus 100 ms is still before
 * mStartTime + mDuration.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap.richedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

public class ProgressBitmapDrawable extends BitmapDrawable implements Runnable {
    /**
     * 1000 / 60 is integer division, so frames are scheduled 16 ms apart.
     */
    private static final long FRAME_DELAY = 1000 / 60;
    int mPregress = 0;
    Bitmap closeBitmap = null;
    Context mContext = null;
    Paint grayPaint = null;
    long mStartTime = 0;
    private int mDuration = 250;

    public ProgressBitmapDrawable(Context context, Bitmap sourIcon, Bitmap closeIcon) {
        super(context.getResources(), sourIcon);
        this.mContext = context;


        grayPaint = new Paint();
        grayPaint.setColor(android.graphics.Color.GRAY);
        grayPaint.setStyle(Paint.Style.FILL);

        closeBitmap = closeIcon;
    }

    @Override
    public void run() {

        invalidateSelf();
        long now = SystemClock.uptimeMillis();
        if (now + 100 < mStartTime + mDuration) {
            scheduleSelf(this, now + FRAME_DELAY);
        }

    }

}
