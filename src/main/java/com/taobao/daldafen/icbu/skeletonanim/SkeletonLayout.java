/*
 * Draws a moving highlight band over a CardView's children as a loading placeholder. Styled
 * attributes fill a SkeletonAttribute, layout stores the view bounds in it, and a repeating
 * ValueAnimator supplies a fraction from -1 to 1 that dispatchDraw turns into a horizontal
 * gradient painted through a rectangular alpha mask. start and attaching begin the sweep; finish
 * and detaching stop it through flags that the animator listeners also read.
 */
package com.taobao.daldafen.icbu.skeletonanim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import android.alibaba.support.util.ScreenSizeUtil;
import com.alibaba.im.common.utils.ColorUtils;
import com.alibaba.im.common.view.SkeletonAttribute;
import com.alibaba.icbu.app.seller.R;

public class SkeletonLayout extends CardView {

    /**
     * All-zero radii make the mask a rectangle with square corners.
     */
    private static final float[] CORNER_RADIUS = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    /**
     * Offsets for the three gradient colors; beyond 0.8 the CLAMP tile mode extends the last
     * color.
     */
    private static final float[] GRADIENT_POSITIONS = {0f, .4f, .8f};
    private Path path = new Path();
    private SkeletonAttribute mAttribute;
    private float animationFractionMove = 0f;
    private Bitmap mGradientBitmap;
    private Paint mGradientPaint;
    private int[] gradientColors;
    private float xStartGradient;
    private float yStartGradient;
    private float xEndGradient;
    private float yEndGradient;
    private ValueAnimator mAnimator;
    private int mGradientMarginPx;
    /*状态位*/
    private boolean isCanDraw = false;
    /**
     * Set on the repeat that follows a last-loop request, and the next repeat then stops the
     * animation.
     */
    private boolean isCanDrawFinishState = false;
    private boolean isAnimationPlay = false;
    private boolean isLastLoopAnimation = false;

    public SkeletonLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SkeletonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkeletonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public void init(Context context, AttributeSet attrs) {

        // In the layout editor no attribute object is created, so mAttribute stays null and the
        // null checks elsewhere skip their work.
        if (isInEditMode()) return;

        mAttribute = new SkeletonAttribute();

        // Without attrs the SkeletonAttribute defaults stay in effect; with them the duration
        // falls back to 2000 ms.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Skeleton);
            mAttribute.setShowSkeleton(a.getBoolean(R.styleable.Skeleton_SK_isShowSkeleton, true));
            mAttribute.setColorHighLight(a.getColor(R.styleable.Skeleton_SK_highLightColor, SkeletonAttribute.DEFAULT_COLOR_HIGHLIGHT_GRADIENT));
            mAttribute.setColorBackgroundViews(a.getColor(R.styleable.Skeleton_SK_BackgroundViewsColor, SkeletonAttribute.DEFAULT_COLOR_BACKGROUND_VIEWS));
            mAttribute.setAnimationDuration(a.getInt(R.styleable.Skeleton_SK_animationDuration, 2000));
            a.recycle();
        }
        gradientColors = ColorUtils.generateColorTransparent010(mAttribute.getColorHighLight(), mAttribute.getColorBackgroundViews());
        // The inset is 1dp in pixels, e.g. density 3 gives a 3px inset on each side.
        mGradientMarginPx = (int)(1.0f * ScreenSizeUtil.getDeivceDensity(context));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are refreshed only while the skeleton is shown and span the whole measured size,
        // e.g. 0,0 to 300,120 for a 300x120 card.
        if (mAttribute == null || !mAttribute.isShowSkeleton())
            return;
        float rightEdge = getMeasuredWidth() + 0f;
        float bottomEdge = getMeasuredHeight() + 0f;
        mAttribute.setX1(0);
        mAttribute.setY1(0);
        mAttribute.setX2(rightEdge);
        mAttribute.setY2(bottomEdge);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isCanDraw) {
            // A null paint marks the mask as not yet built: the mask bitmap and paint are created
            // on the first drawn frame, and again after start clears the paint.
            if (mGradientPaint == null) {
                Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mBackgroundPaint.setStyle(Paint.Style.FILL);
                mBackgroundPaint.setColor(mAttribute.getColorBackgroundViews());
                mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mGradientPaint.setStyle(Paint.Style.FILL);
                // An ALPHA_8 bitmap keeps only coverage, so drawing it later with the gradient
                // paint fills the covered area with the shader.
                mGradientBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
                Canvas gradientCanvas = new Canvas(mGradientBitmap);
                if (mAttribute != null) {
                    // The rectangle is inset by mGradientMarginPx on every side, so a 300x120
                    // bound at density 3 gives a mask from 3,3 to 297,117.
                    RectF rectF = new RectF(mAttribute.getX1() + mGradientMarginPx, mAttribute.getY1() + mGradientMarginPx, mAttribute.getX2() - mGradientMarginPx, mAttribute.getY2() - mGradientMarginPx);
                    path.reset();
                    path.addRoundRect(rectF, CORNER_RADIUS, Path.Direction.CW);
                    gradientCanvas.drawPath(path, mBackgroundPaint);
                }
            }

            generatePositionGradientFromDirectionAnimation();

            Shader shader = new LinearGradient(xStartGradient, yStartGradient, xEndGradient, yEndGradient, gradientColors, GRADIENT_POSITIONS, Shader.TileMode.CLAMP);
            mGradientPaint.setShader(shader);

            canvas.drawBitmap(mGradientBitmap, 0, 0, mGradientPaint);
        }
    }

    /**
     * The band is one view width long and slides sideways: for width 300, fraction -1 gives -300
     * to 0, fraction 0 gives 0 to 300 and fraction 1 gives 300 to 600.
     */
    private void generatePositionGradientFromDirectionAnimation() {
        xStartGradient = getWidth() * animationFractionMove;
        yStartGradient = 0f;
        xEndGradient = xStartGradient + getWidth();
        yEndGradient = 0f;
    }

    private void initAnimation() {
        if (mAttribute == null) {
            return;
        }

        isCanDraw = true;
        isAnimationPlay = true;
        // Values run from -1 to 1, so the band starts fully left of the view and ends fully right
        // of it, restarting until cancelled.
        mAnimator = ValueAnimator.ofFloat(-1f, 1f);
        mAnimator.setDuration(mAttribute.getAnimationDuration());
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
                // The finish check runs before the last-loop flag becomes the finish state, so
                // stopping happens one repeat after the colors switch.
                if (isCanDrawFinishState) {
                    setupFinishAnimation();
                }
                if(isLastLoopAnimation) {
                    isLastLoopAnimation = false;
                    isCanDrawFinishState = true;
                    gradientColors = ColorUtils.generateColorTransparent011(mAttribute.getColorHighLight(), mAttribute.getColorBackgroundViews());
                }
            }
        });
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once the skeleton is hidden, the next frame stops the animation instead of
                // redrawing.
                if (mAttribute.isShowSkeleton()) {
                    animationFractionMove = (float) animation.getAnimatedValue();
                    invalidate();
                } else {
                    finishAnimation();
                }
            }
        });
    }

    private void setupFinishAnimation() {
        // Clearing isCanDraw makes dispatchDraw skip the overlay; removing the listeners drops the
        // repeat handling, and cancel halts the frames.
        isCanDraw = false;
        isLastLoopAnimation = false;
        isCanDrawFinishState = false;
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
    }

    public void start() {
        // Setting the paint to null makes dispatchDraw rebuild the mask bitmap at the current
        // size, which also replaces a bitmap recycled by finish.
        mGradientPaint = null;
        setShowSkeleton(true);
        startAnimation();
    }

    public void finish() {
        setShowSkeleton(false);
        finishAnimation();
        if(mGradientBitmap!=null){
            mGradientBitmap.recycle();
        }
    }
    private void startAnimation() {
        // Each start resets the flags, the position and the colors; the animator is created only
        // once and reused afterwards.
        if (mAttribute != null && mAttribute.isShowSkeleton()) {
            isCanDraw = true;
            isCanDrawFinishState = false;
            isLastLoopAnimation = false;
            animationFractionMove = 0f;
            gradientColors = ColorUtils.generateColorTransparent010(mAttribute.getColorHighLight(), mAttribute.getColorBackgroundViews());
            if(mAnimator==null) initAnimation();
            mAnimator.start();
        }
    }

    private void finishAnimation() {
        if(isAnimationPlay) isLastLoopAnimation = true;
        setupFinishAnimation();
    }

    public void setShowSkeleton(boolean showSkeleton) {
        mAttribute.setShowSkeleton(showSkeleton);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching restarts the sweep only if the skeleton is still marked as shown.
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        finishAnimation();
    }
}
