/*
 * Plays a single ripple of four filled circles that grow and fade from the centre of the view,
 * each one starting two thirds of a cycle after the one before it. onDraw stores the wall-clock
 * time of the first frame and works out the elapsed time from it. It draws every circle whose time
 * window contains that elapsed time, then calls invalidate to ask for the next frame. Once the
 * last window has passed it returns before invalidating, so drawing stops and the view stays
 * blank. initView creates the four paints once, and onDraw changes their alpha on every frame.
 */
package android.alibaba.products.searcher.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音展示引导
 */

public class VoiceSearchGuideView extends View {
    private final String TAG = getClass().getSimpleName();
    private Paint[] mCirclePaint;
    /**
     * Each circle lives for 700 ms. ONE_CYCLE_DELAY uses integer division, 1400 / 3 = 466 ms, so
     * the circles start at 0, 466, 932 and 1398 ms.
     */
    private final int ONE_CYCLE = 700;//一个运动周期
    private final int ONE_CYCLE_DELAY = ONE_CYCLE * 2 / 3;

    private long mCurrentTimeMiles = 0;
    private long mAnimationTimeMiles = 0;

    public VoiceSearchGuideView(Context context) {
        this(context, null);
    }

    public VoiceSearchGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceSearchGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VoiceSearchGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void initView() {
        mCirclePaint = new Paint[4];
        for (int i = 0; i < 4; i++) {
            mCirclePaint[i] = new Paint();
            mCirclePaint[i].setAntiAlias(true);
            mCirclePaint[i].setColor(Color.parseColor("#aaff9a00"));
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mCurrentTimeMiles == 0) {
            mCurrentTimeMiles = System.currentTimeMillis();
        }
        // The animation ends after 466 * 3 + 700 = 2098 ms. Returning here skips invalidate, so no
        // further frames are requested.
        if (ONE_CYCLE_DELAY * 3 + ONE_CYCLE < mAnimationTimeMiles) {
            return;
        }
        for (int i = 0; i < mCirclePaint.length; i++) {
            if (mAnimationTimeMiles > ONE_CYCLE_DELAY * i && mAnimationTimeMiles < ONE_CYCLE_DELAY * i + ONE_CYCLE) {
                // Fraction of the circle's own window that has passed, between 0 and 1. For
                // example, at 700 ms elapsed, circle 1 gives (700 - 466) / 700 ≈ 0.33.
                float fractionToday = ((mAnimationTimeMiles - ONE_CYCLE_DELAY * i * 1.0f) / ONE_CYCLE);
                // Doubling keeps alpha clamped at 255 for the first half of the window, then it
                // falls linearly to 0. For example, a fraction of 0.75 gives 127, which becomes 95
                // after the 0.75 scale below.
                int alpha = (int) (255 * (1 - fractionToday) * 2);
                if (alpha > 255) {
                    alpha = 255;
                }
                mCirclePaint[i].setAlpha((int) (alpha * 0.75));
                // Because the fraction stays below 1, the radius grows from a quarter of the width
                // toward half of it.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2 / 2.0f) * ((1 + fractionToday) % 2), mCirclePaint[i]);
            }
        }
        // The elapsed time is updated after drawing, so each frame draws with the time measured at
        // the end of the previous frame. The first frame draws nothing, because the elapsed time
        // is still 0.
        mAnimationTimeMiles = (System.currentTimeMillis() - mCurrentTimeMiles);
        invalidate();
    }

}
