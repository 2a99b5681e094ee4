/*
 * Shows a three-dot loading bubble that animates while the view is attached. startAnimation saves
 * the layout size, shrinks the view to 57×36 dp and runs an endless 6-second animator; each update
 * sets a step offset that rotates the dot colours in dispatchDraw. finish keeps the bubble up for
 * at least 2 seconds after the last start, then finishAnimation restores the saved size and
 * cancels the animator. Attach starts and detach finishes, and one shared Handler and Runnable let
 * a new start cancel a pending delayed finish.
 */
package android.alibaba.im.common.view;

import android.alibaba.support.util.ScreenSizeUtil;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.cardview.widget.CardView;

import com.alibaba.icbu.app.seller.R;

public class RobotLoadingView extends CardView {
    /**
     * Pixels per dp, used for the bubble size, dot radius and spacing.
     */
    private double density;

    private ValueAnimator mAnimator;
    private Paint mEllipsisPaint;
    private boolean isCanDraw = false;
    private boolean isCanDrawFinishState = false;
    private boolean isAnimationPlay = false;
    private int mEllipsisIndexOffset;
    private int[] mEllipsisDotColors;
    private long mEllipsisBeginTime;

    private int tempHeight;
    private int tempWidth;
    /**
     * Guards tempHeight/tempWidth so only the size from before the first start is kept until
     * finishAnimation restores it.
     */
    private boolean mSizeSaved;
    private Handler mFinishHandler;
    /**
     * Kept as one instance so removeCallbacks in startAnimation matches the posted runnable.
     */
    private final Runnable mFinishRunnable = this::finishAnimation;

    private boolean isLastLoopAnimation = false;

    public RobotLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public RobotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RobotLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        // The context must be an Activity. In edit mode density stays 0.
        density = ScreenSizeUtil.getDeivceDensity((Activity) getContext());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (isCanDraw) {
            // Draw three dots whose colors rotate with the animation offset
            if (mEllipsisPaint == null) {
                mEllipsisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mEllipsisPaint.setStyle(Paint.Style.FILL);
                mEllipsisPaint.setColor(Color.GRAY);
            }
            // Offset 0 gives showIndex 2, so the left, middle and right dots take colours 0, 1, 2;
            // offset 1 gives 2, 0, 1, so the colours shift right one dot per step.
            int showIndex = 2 - mEllipsisIndexOffset % 3;
            mEllipsisPaint.setColor(mEllipsisDotColors[(showIndex + 1) % 3]);
            // Dots have a 2 dp radius, sit on the vertical centre and are placed 8 dp left of, at,
            // and 8 dp right of the horizontal centre.
            canvas.drawCircle((float)(getWidth() / 2 - 8 * density), getHeight() >> 1, (float)(2 * density), mEllipsisPaint);
            mEllipsisPaint.setColor(mEllipsisDotColors[(showIndex + 2) % 3]);
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, (float)(2 * density), mEllipsisPaint);
            mEllipsisPaint.setColor(mEllipsisDotColors[showIndex % 3]);
            canvas.drawCircle((float)(getWidth() / 2 + 8 * density), getHeight() >> 1, (float)(2 * density), mEllipsisPaint);
        }
    }

    private void initAnimation() {
        isCanDraw = true;
        isAnimationPlay = true;

        // Values 0 to 6 over 6000 ms, so the value advances 1 per second and restarts without end
        // until cancelled.
        mAnimator = ValueAnimator.ofFloat(0, 6);
        mAnimator.setDuration(6000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // On a repeat a pending finish state cancels the animator. The last-loop flag then
                // sets that state, so the stop lands one repeat later.
                if (isCanDrawFinishState) {
                    setupFinishAnimation();
                }

                if (isLastLoopAnimation) {
                    isLastLoopAnimation = false;
                    isCanDrawFinishState = true;
                }
            }
        });
        mAnimator.addUpdateListener(animation -> {
            // Advance the dot offset every 200 ms
            mEllipsisIndexOffset = (int) (((Float) animation.getAnimatedValue() * 1000) / 200);
            invalidate();
        });
    }

    private void setupFinishAnimation() {
        isCanDraw = false;
        isLastLoopAnimation = false;
        isCanDrawFinishState = false;

        if (null != mAnimator) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
    }

    public void start() {
        startAnimation();
    }

    public void finish() {
        // Keep the loading animation visible for at least 2 seconds
        long finishTime = 2000 - (SystemClock.elapsedRealtime() - mEllipsisBeginTime);
        // Example: started 500 ms ago gives 1500, so the finish is posted 1.5 s later. Never
        // started (begin time 0) gives a large negative value and finishes at once.
        if (finishTime <= 0 || finishTime >= 2000) {
            finishAnimation();
        } else {
            if (mFinishHandler == null) {
                mFinishHandler = new Handler();
            }
            mFinishHandler.postDelayed(mFinishRunnable, finishTime);
        }
    }

    private void startAnimation() {
        // Drops any delayed finish from an earlier finish() so it cannot cut this new run short.
        if (mFinishHandler != null) {
            mFinishHandler.removeCallbacks(mFinishRunnable);
        }
        isCanDraw = true;
        isCanDrawFinishState = false;
        isLastLoopAnimation = false;

        if (mAnimator == null) {
            initAnimation();
        }
        mAnimator.start();

        // Remember the original size and shrink to the loading bubble size. A second start before
        // finish keeps the size saved by the first.
        if (!mSizeSaved) {
            tempHeight = getLayoutParams().height;
            tempWidth = getLayoutParams().width;
            mSizeSaved = true;
        }
        // The bubble size is 36 × 57 dp regardless of the saved size.
        getLayoutParams().height = (int) (36 * density);
        getLayoutParams().width = (int) (57 * density);
        setBackgroundColor(getResources().getColor(R.color.color_standard_N1_1));

        mEllipsisDotColors = new int[3];
        mEllipsisDotColors[0] = getResources().getColor(R.color.color_standard_N1_6);
        mEllipsisDotColors[1] = getResources().getColor(R.color.color_standard_N2_2);
        mEllipsisDotColors[2] = getResources().getColor(R.color.color_standard_N2_3);

        // The start of the 2-second minimum that finish() measures against.
        mEllipsisBeginTime = SystemClock.elapsedRealtime();
    }

    private void finishAnimation() {
        if (isAnimationPlay) {
            isLastLoopAnimation = true;
        }

        // If nothing was saved since the last restore, this writes back the last stored values, 0
        // if none were ever saved.
        getLayoutParams().height = tempHeight;
        getLayoutParams().width = tempWidth;
        mSizeSaved = false;

        setupFinishAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching restores the size right away without the 2-second minimum.
        finishAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
