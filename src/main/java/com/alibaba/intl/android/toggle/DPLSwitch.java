/*
 * A toggle switch view that draws a rounded track, a sliding circle knob with a blurred ring
 * shadow and, when checked, a two-stroke tick. State changes from setChecked or toggle start
 * ValueAnimators whose update listeners write float progress fields and call postInvalidate.
 * onDraw reads those fields to place the knob and grow the tick. The mIsDoingAnimation flag
 * decides whether onDraw keeps the animated values or snaps them to the final state. Turning on
 * runs two half-length phases, first the knob slide and then the tick, with the second started by
 * a delayed handler post.
 */
package com.alibaba.intl.android.toggle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.WeakHandler;
import com.alibaba.intl.android.header.utils.ColorUtil;
import com.alibaba.intl.android.header.utils.ScreenUtils;

/**
 * Common Switch component <br>
 * 1.change checked state with animation by {@link #setChecked(boolean checked)}. <br>
 * 2.change checked state with or without animation by {@link #setChecked(boolean checked, boolean animate)}. <br>
 */
public class DPLSwitch extends View implements Checkable {

    private static final int DP15P5 = ScreenUtils.dp2px(15.5f);//圆角半径
    /**
     * Eight values, an x and y radius for each of the four corners in the order Path.addRoundRect
     * expects, so every corner gets the same 15.5dp rounding.
     */
    private static final float[] radii = {DP15P5, DP15P5, DP15P5, DP15P5, DP15P5, DP15P5, DP15P5, DP15P5};//四个圆角

    //default size
    private static final int DEFAULT_WIDTH = ScreenUtils.dp2px(51f);//switch宽
    private static final int DEFAULT_HEIGHT = ScreenUtils.dp2px(31f);//switch高
    private static final int DEFAULT_RADIUS = ScreenUtils.dp2px(13.5f);//小圆圈的半径

    //default animator duration
    private static final int DEFAULT_ON_ANIM_DURATION = 200;//switch--on--动画时长
    private static final int DEFAULT_OFF_ANIM_DURATION = 200;//switch--off--动画时长

    private static final int DEFAULT_PADDING_VERTICAL = ScreenUtils.dp2px(1.0f);

    //switch size
    private static int mRectWidth = DEFAULT_WIDTH;
    private static int mRectHeight = DEFAULT_HEIGHT;
    private static int mRadius = DEFAULT_RADIUS;
    /**
     * These sizes are static, so all instances share them; they are only read after this point, so
     * each switch has the same dimensions.
     */
    private static int mDiameter = mRadius * 2;


    /**
     * Tick position offset along x
     */
    private static int mTickOffsetX = ScreenUtils.dp2px(22f);

    /**
     * Tick position offset along y
     */
    private static int mTickOffsetY = ScreenUtils.dp2px(2f);


    /**
     * The knob animator is cancelled and replaced on every switch-on or switch-off, so a new
     * toggle takes over the knob position from a running one.
     */
    private ValueAnimator mAnimatorCircle;
    private WeakHandler mHandler;
    private ValueAnimator mAnimatorTick;

    private Path mRectPath;
    private Paint mRectPaint;
    private Paint mTickPaint;

    private RectF mRect;
    private Point mCircleCenter;
    private Path mCirclePath;
    private Paint mCirclePaint;

    /**
     * Set once the tick points are computed in onLayout, so later layouts keep the same points.
     */
    private boolean hasInitializeTickPoint = false;

    /**
     * 0(switch-off) <--------> 1(switch-on)
     * slider position.
     */
    private float mCircleAnimationControlVal;
    /**
     * 0 ~ 1 : tick drawing progress.
     **/
    private float mTickAnimationControlVal;

    private boolean isChecked;
    private boolean isDisabled;
    private boolean mFlagDrawTick;
    private int mSwitchOnAnimDuration = DEFAULT_ON_ANIM_DURATION;//switch--on--动画时长
    private int mSwitchOffAnimDuration = DEFAULT_OFF_ANIM_DURATION;// switch--off--动画时长

    /**
     * Tick's path
     */
    private Path mTickLeftPath;
    private Path mTickRightPath;
    private Point[] mTickPoints;

    /**
     * While true, onDraw keeps the animator-driven progress values instead of forcing them to the
     * final checked or unchecked state.
     */
    private boolean mIsDoingAnimation;
    private int mTickStrokeWidth;

    private OnCheckedChangeListener mListener;

    private int mPaddingV = DEFAULT_PADDING_VERTICAL;

    private Paint mShadowPaint;
    private Path mShadowPath;


    public DPLSwitch(Context context) {
        this(context, null, 0);
    }

    public DPLSwitch(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPLSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public DPLSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }


    /**
     * Progress 0 puts the knob centre at 15.5dp and progress 1 at 35.5dp, for example. With a
     * 13.5dp radius, the knob then spans 2dp to 29dp or 22dp to 49dp of the 51dp track.
     */
    private void drawCircle(Canvas canvas, int color) {
        //set circle animation
        mCirclePath.reset();
        mCircleCenter.x = (int) (DP15P5 + mCircleAnimationControlVal * ScreenUtils.dp2px(20f));
        mCircleCenter.y = DP15P5 + mPaddingV;
        mCirclePath.addCircle(mCircleCenter.x, mCircleCenter.y, mRadius, Path.Direction.CW);

        mCirclePaint.setColor(color);

        //draw shadow
        mShadowPath.reset();
        mShadowPath.addCircle(mCircleCenter.x, mCircleCenter.y, mRadius + ScreenUtils.dp2px(1f), Path.Direction.CW);
        mShadowPath.addCircle(mCircleCenter.x, mCircleCenter.y, mRadius, Path.Direction.CW);

        canvas.drawPath(mShadowPath, mShadowPaint);
        canvas.drawPath(mCirclePath, mCirclePaint);
    }

    private void drawRect(Canvas canvas, int color) {
        mRectPath.reset();
        mRectPath.addRoundRect(mRect, radii, Path.Direction.CW);

        mRectPaint.setColor(color);

        canvas.drawPath(mRectPath, mRectPaint);
    }

    /**
     * Point 1 is the tick's corner. Both arms start there and extend toward points 0 and 2 by
     * mTickAnimationControlVal, so at 0.5 each arm is drawn half its length and both grow
     * together.
     */
    private void drawTick(Canvas canvas, int tickColor) {
        if (mFlagDrawTick) {
            mTickLeftPath.reset();
            mTickLeftPath.moveTo(mTickPoints[1].x, mTickPoints[1].y);
            mTickLeftPath.lineTo(mTickPoints[1].x + (mTickPoints[0].x - mTickPoints[1].x) * mTickAnimationControlVal,
                    mTickPoints[1].y + (mTickPoints[0].y - mTickPoints[1].y) * mTickAnimationControlVal);

            mTickRightPath.reset();
            mTickRightPath.moveTo(mTickPoints[1].x, mTickPoints[1].y);
            mTickRightPath.lineTo(mTickPoints[1].x + (mTickPoints[2].x - mTickPoints[1].x) * mTickAnimationControlVal,
                    mTickPoints[1].y + (mTickPoints[2].y - mTickPoints[1].y) * mTickAnimationControlVal);

            mTickPaint.setColor(tickColor);
            canvas.drawPath(mTickLeftPath, mTickPaint);
            canvas.drawPath(mTickRightPath, mTickPaint);
        }
    }


    /**
     * Initialization, create all Object.
     */
    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Must run before the geometry below is built, because it sets the initial checked and
        // disabled state from XML attributes.
        obtainDefStyle(context, attrs, defStyleAttr);

        // Bottom Rect
        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setStyle(Paint.Style.FILL);
        mRect = new RectF();
        mRect.left = 0;
        mRect.top = mPaddingV;
        mRect.right = mRectWidth;
        mRect.bottom = mPaddingV + mRectHeight;
        mRectPath = new Path();


        // Slider Circle
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCircleCenter = new Point();
        mCirclePath = new Path();

        // Tick
        mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeCap(Paint.Cap.SQUARE);
        mTickStrokeWidth = ScreenUtils.dp2px(1f);
        mTickPaint.setStrokeWidth(mTickStrokeWidth);
        mTickLeftPath = new Path();
        mTickRightPath = new Path();
        mTickPoints = new Point[3];
        for (int i = 0; i < mTickPoints.length; i++) {
            mTickPoints[i] = new Point();
        }
        mTickLeftPath = new Path();
        mTickRightPath = new Path();

        //Shadow of circle
        mShadowPath = new Path();
        mShadowPath.setFillType(Path.FillType.EVEN_ODD);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(ColorUtil.getColorWithAlpha(0.12f, Color.parseColor("#000000")));
        mShadowPaint.setMaskFilter(new BlurMaskFilter(ScreenUtils.dp2px(2f), BlurMaskFilter.Blur.NORMAL));
        // The vertical padding here matches the mPaddingV offsets used by the track, the knob
        // centre and the tick points.
        setPadding(0,mPaddingV,0,mPaddingV);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When checked and idle, the progress values are forced to 1 and the tick is enabled. This
        // way a state set with animate false, or an animation cut off by a visibility change,
        // still draws the final on state.
        if (isChecked()) {
            if (!mIsDoingAnimation) {
                mCircleAnimationControlVal = 1f;
                mTickAnimationControlVal = 1f;
                mFlagDrawTick = true;
            }
            // draw background
            drawRect(canvas, ContextCompat.getColor(getContext(), isDisabled() ? R.color.L1_1 : R.color.S1_3));
            // draw slider
            drawCircle(canvas, ContextCompat.getColor(getContext(), isDisabled() ? R.color.S1_2 : R.color.S1_1));
            // draw tick
            drawTick(canvas, ContextCompat.getColor(getContext(), R.color.S1_3));
        } else {
            // When unchecked, no tick is drawn at all, and the knob is snapped to the left unless
            // the switch-off animator is running.
            if (!mIsDoingAnimation) {
                mCircleAnimationControlVal = 0;
            }
            // draw background
            drawRect(canvas, ContextCompat.getColor(getContext(), isDisabled() ? R.color.L1_1 : R.color.S1_2));
            // draw slider
            drawCircle(canvas, isDisabled() ? ColorUtil.getColorWithAlpha(0.5f, ContextCompat.getColor(getContext(), R.color.S1_1))
                    : ContextCompat.getColor(getContext(), R.color.S1_1));
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //Init Tick Points if necessary
        if (!hasInitializeTickPoint) {
            // Tick points scale with the knob diameter. For example, with mDiameter 54 and
            // mTickOffsetX 44, the x values are round(17.36+44)=61, 68 and 82. The y factors 1/2,
            // 17/27 and 10/27 put the corner, point 1, lowest on screen.
            mTickPoints[0].x = Math.round(mDiameter * 9f / 28f + mTickOffsetX);
            mTickPoints[0].y = Math.round(mDiameter / 2f + mTickOffsetY + mPaddingV);

            mTickPoints[1].x = Math.round(mDiameter * 12f / 27f + mTickOffsetX);
            mTickPoints[1].y = Math.round(mDiameter * 17f / 27f + mTickOffsetY + mPaddingV);

            mTickPoints[2].x = Math.round(mDiameter * 19f / 27f + mTickOffsetX);
            mTickPoints[2].y = Math.round(mDiameter * 10f / 27f + mTickOffsetY + mPaddingV);
            hasInitializeTickPoint = true;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored; the view is always the track size plus padding above and
        // below.
        setMeasuredDimension(mRectWidth, mRectHeight + mPaddingV * 2);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // On becoming invisible, the animating flag is reset so the next draw snaps to the final
        // state. Any pending tick start is removed, and mHandler is set to null so the switch-on
        // listener no longer counts it as in progress.
        if (!isVisible) {
            clearAnimation();
            mIsDoingAnimation = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            clearAnimation();
            mIsDoingAnimation = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }
    }

    /* Animation */
    private void switchOffAnimation() {
        // Only runs while the view is visible; otherwise setChecked has already set the final
        // progress values and onDraw shows them directly.
        if (getVisibility() == VISIBLE) {
            mFlagDrawTick = false;
            if (mAnimatorCircle != null) {
                mAnimatorCircle.cancel();
            }
            // The knob runs from 1 down to 0 over the full off duration. The last update, at
            // fraction 1, clears mIsDoingAnimation.
            mAnimatorCircle = ValueAnimator.ofFloat(1, 0);
            mAnimatorCircle.setDuration(mSwitchOffAnimDuration);
            mAnimatorCircle.setInterpolator(new LinearInterpolator());
            synchronized (this) {
                mAnimatorCircle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mIsDoingAnimation = animation.getAnimatedFraction() < 1f;
                        mCircleAnimationControlVal = (float) animation.getAnimatedValue();
                        DPLSwitch.this.postInvalidate();
                    }
                });
                mAnimatorCircle.start();
            }
        }
    }

    private void switchOnAnimation() {
        if (getVisibility() == VISIBLE) {
            mFlagDrawTick = false;
            if (mAnimatorCircle != null) {
                mAnimatorCircle.cancel();
            }
            mAnimatorCircle = ValueAnimator.ofFloat(0, 1);
            // Only half the on duration is spent on the knob; the other half is used for the tick.
            // With the default 200, each phase is 100 ms, using integer division.
            mAnimatorCircle.setDuration(mSwitchOnAnimDuration / 2);
            mAnimatorCircle.setInterpolator(new LinearInterpolator());
            synchronized (this) {
                mAnimatorCircle.addUpdateListener(animation -> {
                    // mHandler != null keeps the flag true after the knob reaches the end, at
                    // fraction 1. onDraw therefore does not snap the tick to full before the
                    // delayed tick animation starts.
                    mIsDoingAnimation = animation.getAnimatedFraction() < 1f || mHandler != null;
                    mCircleAnimationControlVal = (float) animation.getAnimatedValue();
                    DPLSwitch.this.postInvalidate();
                });
                mAnimatorCircle.start();
            }
            // the tick starts drawing once the slider has moved
            mHandler = new WeakHandler();
            // Delaying by the knob's own duration starts the tick phase as the slide finishes.
            mHandler.postDelayed(this::startTickAnimation, mSwitchOnAnimDuration / 2);
            // This runs right after start(), and the knob animator's update listener sets the flag
            // again on its first frame.
            mIsDoingAnimation = false;
        }
    }

    /**
     * The tick flag is turned on only here during a switch-on, so the tick is not drawn while the
     * knob is still sliding. Its progress runs from 0 to 1, and the final frame clears
     * mIsDoingAnimation.
     */
    private void startTickAnimation() {
        mFlagDrawTick = true;
        mAnimatorTick = ValueAnimator.ofFloat(0, 1);
        mAnimatorTick.setDuration(mSwitchOnAnimDuration / 2);
        mAnimatorTick.setInterpolator(new LinearInterpolator());
        synchronized (this) {
            mAnimatorTick.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mIsDoingAnimation = animation.getAnimatedFraction() < 1f;
                    mTickAnimationControlVal = (float) animation.getAnimatedValue();
                    DPLSwitch.this.postInvalidate();
                }
            });
            mAnimatorTick.start();
        }
    }

    /* Attribute */
    private void obtainDefStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        // Both attributes default to false when absent. The TypedArray is recycled in finally even
        // if reading throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DPLSwitch, defStyleAttr, 0);
        try {
            isChecked = a.getBoolean(R.styleable.DPLSwitch_switchChecked, false);
            isDisabled = a.getBoolean(R.styleable.DPLSwitch_switchDisabled, false);
        } finally {
            a.recycle();
        }
    }

    /* Interface */

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean animate) {
        // Setting the current value again does nothing, so the listener fires only on a real
        // change.
        if (checked != isChecked) {
            isChecked = checked;

            // The progress fields are set to the final state up front; without animation, onDraw
            // uses them as is. With animation, the animator listeners overwrite them frame by
            // frame.
            mCircleAnimationControlVal = isChecked() ? 1 : 0;
            mTickAnimationControlVal = !isChecked() ? 0 : 1;
            if (animate) {
                if (checked) {
                    switchOnAnimation();
                } else {
                    switchOffAnimation();
                }
            }

            // The listener is called synchronously after any animation has started, with the new
            // state.
            if (mListener != null) {
                mListener.onCheckedChanged(this, isChecked);
            }
        }
    }

    public void setDisabled(boolean disabled) {
        if (disabled != isDisabled) {
            isDisabled = disabled;
            // Disabling also turns off enabled and clickable; onDraw reads isDisabled to pick the
            // muted colours.
            setEnabled(!isDisabled);
            setClickable(!isDisabled);
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setOnCheckedChangedListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void toggle() {
        // Goes through the one-argument setChecked, so toggling always animates.
        setChecked(!isChecked());
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(DPLSwitch switchView, boolean isChecked);
    }
}
