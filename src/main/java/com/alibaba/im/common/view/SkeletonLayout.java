/*
 * Draws a loading placeholder on top of a CardView's children in one of two modes: a horizontal
 * shimmer band swept across a mask, or three dots whose colours rotate. onLayout records the view
 * bounds in the shared SkeletonAttribute. dispatchDraw builds an alpha mask from those bounds once
 * per start, then paints it each frame with a LinearGradient positioned by a repeating
 * ValueAnimator. Attaching to a window starts the animator and detaching stops it, while start and
 * finish let callers restart or end it, with the dots kept for at least 2 seconds. isCanDraw gates
 * all drawing, and setupFinishAnimation is the one place that clears it and cancels the animator.
 */
package com.alibaba.im.common.view;

import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackMap;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.ColorUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

public class SkeletonLayout extends CardView {

    private static final String TAG = "SkeletonLayout";

    /**
     * Upper bound on mask bitmap pixels (4,194,304); a larger view gets a proportionally smaller
     * mask that is stretched back to full size at draw time.
     */
    private static final long MAX_BITMAP_PIXELS = 4L * 1024 * 1024;

    /**
     * Eight zero radii for addRoundRect, so the mask outline is a plain rectangle with square
     * corners.
     */
    private static final float[] CORNER_RADIUS = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    // 渐变位置
    private static final float[] GRADIENT_POSITIONS = new float[]{0f, 0.4f, 0.8f};

    // 渐变绘画的颜色，与GRADIENT_POSITIONS的值对应
    private int[] gradientColors;

    // 动画
    private ValueAnimator mAnimator;
    /**
     * Holds the show flag, colours, animation duration and the x1/y1/x2/y2 bounds filled in by
     * onLayout; it stays null in edit mode, which the layout, draw and start paths check.
     */
    private SkeletonAttribute mAttribute;
    // 渐变画笔
    private Paint mGradientPaint;
    // 渐变轮廓与背景的间隔
    private int mGradientMarginPx;
    /**
     * Reused for each mask rebuild; it is reset before the rectangle is added so earlier outlines
     * do not accumulate.
     */
    private Path path = new Path();

    // 渐变x轴、y轴起始点
    private float xStartGradient;
    private float yStartGradient;
    // 渐变x轴、y轴结束点
    private float xEndGradient;
    private float yEndGradient;

    // 渐变移动的动画进度
    private float animationFractionMove = 0;
    /**
     * Gates dispatchDraw; startAnimation and initAnimation set it and only setupFinishAnimation
     * clears it.
     */
    private boolean isCanDraw = false;
    // 在isLastLoopAnimation为真时，当动画的最后一圈完成后，触发该值为真
    private boolean isCanDrawFinishState = false;
    /**
     * Set in initAnimation and never cleared, so once the animator exists finishAnimation always
     * marks a last loop.
     */
    private boolean isAnimationPlay = false;
    // 是否处于最后一圈动画
    private boolean isLastLoopAnimation = false;
    /**
     * Chooses between the shimmer mask and the three dots; set by start(boolean) and read by both
     * drawing and animator setup.
     */
    private boolean isEllipsisAnim = false;
    private double density;
    private int[] mEllipsisDotColors;
    /**
     * Animated value times five, so with the 0-to-6 dots animator it rises by one every 200 ms and
     * selects the dot colour rotation.
     */
    private int mEllipsisIndexOffset;
    private Paint mEllipsisPaint;
    /**
     * Together with tempHeight, the layout size saved before dots mode shrinks the view;
     * finishAnimation restores it.
     */
    private int tempHeight;
    private int tempWidth;
    /**
     * Keeps the saved size from being overwritten with the already shrunken size when start(true)
     * runs again before a finish.
     */
    private boolean mEllipsisSizeSaved;
    /**
     * elapsedRealtime when the dots began; the update listener and finish() both measure the 2 s
     * minimum from it.
     */
    private long mEllipsisBeginTime;
    private Handler mFinishHandler;
    /**
     * Kept as a single final instance so removeCallbacks in start cancels exactly the runnable
     * that finish posted.
     */
    private final Runnable mFinishRunnable = this::finishAnimation;

    // 渐变遮罩位图，像素过多时按比例缩小
    private Bitmap mGradientBitmap;
    /**
     * Mask-to-view ratio per axis; outline coordinates are multiplied by these so they line up
     * once the mask is stretched over the whole view.
     */
    private float mBitmapScaleX = 1f;
    private float mBitmapScaleY = 1f;

    public SkeletonLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public SkeletonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkeletonLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * In edit mode this returns before mAttribute is created; startAnimation checks for that.
     */
    public void init(Context context, @Nullable AttributeSet attrs) {
        if (isInEditMode())
            return;
        // The same density sets the dot radius, the dot spacing and the dots-mode view size.
        density = ScreenSizeUtil.getDeivceDensity(getContext());
        mAttribute = new SkeletonAttribute();
        if (null != attrs) {
            // Without attributes the SkeletonAttribute keeps its own defaults; declared values
            // override the show flag, the colours and the duration, which is 2000 ms if unset.
            TypedArray typedArray = context.obtainStyledAttributes(attrs ,R.styleable.Skeleton);
            mAttribute.setShowSkeleton(typedArray.getBoolean(R.styleable.Skeleton_SK_isShowSkeleton, true));
            mAttribute.setColorHighLight(typedArray.getColor(R.styleable.Skeleton_SK_highLightColor, SkeletonAttribute.DEFAULT_COLOR_HIGHLIGHT_GRADIENT));
            mAttribute.setColorBackgroundViews(typedArray.getColor(R.styleable.Skeleton_SK_BackgroundViewsColor, SkeletonAttribute.DEFAULT_COLOR_BACKGROUND_VIEWS));
            mAttribute.setAnimationDuration(typedArray.getInt(R.styleable.Skeleton_SK_animationDuration, 2000));
            typedArray.recycle();
        }
        // Initial shimmer palette; startAnimation recomputes it, and the repeat listener switches
        // to the 011 palette for a last loop.
        gradientColors = ColorUtils.generateColorTransparent010(mAttribute.getColorHighLight(),mAttribute.getColorBackgroundViews());
        // One density-independent pixel, e.g. 3 px at density 3, inset on every side of the mask
        // outline.
        mGradientMarginPx = (int) (ScreenSizeUtil.getDeivceDensity(context) * 1);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach restarts the animator, but only while the skeleton is still shown.
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the animator and restores the dots-mode size.
        finishAnimation();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are recorded only while the skeleton is shown; dispatchDraw reads them when it
        // rebuilds the mask.
        if (null == mAttribute || !mAttribute.isShowSkeleton()) {
            return;
        }
        // The mask spans the whole view from its top-left corner, e.g. a 300x200 view gives bounds
        // 0,0 to 300,200.
        float right1 = getMeasuredWidth() + 0f;
        float bottom1 = getMeasuredHeight() + 0f;
        mAttribute.setX1(0f);
        mAttribute.setY1(0f);
        mAttribute.setX2(right1);
        mAttribute.setY2(bottom1);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the skeleton is painted over them.
        super.dispatchDraw(canvas);
        // A zero width or height leaves nothing to cover and gives no valid size for the mask
        // bitmap.
        if (getWidth() * getHeight() == 0) {
            return;
        }
        if (!isCanDraw) {
            return;
        }
        if (!isEllipsisAnim) {
            // mGradientPaint also marks that the mask is built: it is null only before the first
            // draw or after start(), so the bitmap and outline are built once per start rather
            // than every frame.
            if (null == mGradientPaint) {
                // Fill paint used only for the outline; ALPHA_8 keeps just the alpha of its
                // colour, and that alpha becomes the mask opacity.
                final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mAttribute.getColorBackgroundViews());
                mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mGradientPaint.setStyle(Paint.Style.FILL);

                // Check image resolution
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                long totalPixels = (long) viewWidth * viewHeight;

                int actualWidth = viewWidth;
                int actualHeight = viewHeight;

                // Example: a 4000x2000 view (8,000,000 px) gives ratio sqrt(4194304/8000000) ≈
                // 0.724, so the mask is 2896x1448, just under the limit, with a scale of 0.724 on
                // each axis.
                if (totalPixels > MAX_BITMAP_PIXELS) {
                    // Calculate scale factor to maintain aspect ratio
                    double ratio = Math.sqrt((double) MAX_BITMAP_PIXELS / totalPixels);
                    actualWidth = Math.max(1, (int) (viewWidth * ratio));
                    actualHeight = Math.max(1, (int) (viewHeight * ratio));
                    ImLog.eMsg(TAG, "Bitmap total pixels too large: " + totalPixels + ", limiting to " + MAX_BITMAP_PIXELS);
                }

                mBitmapScaleX = actualWidth / (float) viewWidth;
                mBitmapScaleY = actualHeight / (float) viewHeight;

                try {
                    // ALPHA_8 stores one byte per pixel, a quarter of what an ARGB_8888 bitmap of
                    // the same size needs.
                    mGradientBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ALPHA_8);
                } catch (OutOfMemoryError e) {
                    ImLog.eMsg(TAG, "Failed to create bitmap, OOM: " + e.getMessage());
                    ImUtils.monitorUT("SkeletonLayoutDispatchDrawMonitor",
                            buildSkeletonDispatchDrawTrackMap("bitmapCreateOOM", e.getMessage(), viewWidth, viewHeight, "createBitmap_first"));
                    // The retry runs only when no earlier mask is held: it requests garbage
                    // collection, then a half-size mask, e.g. 2896x1448 becomes 1448x724, and
                    // updates the scales to match.
                    if (mGradientBitmap == null) {
                        System.gc();
                        System.runFinalization();
                        try {
                            int retryWidth = Math.max(1, actualWidth / 2);
                            int retryHeight = Math.max(1, actualHeight / 2);
                            mGradientBitmap = Bitmap.createBitmap(retryWidth, retryHeight, Bitmap.Config.ALPHA_8);
                            mBitmapScaleX = retryWidth / (float) viewWidth;
                            mBitmapScaleY = retryHeight / (float) viewHeight;
                        } catch (OutOfMemoryError oom) {
                            ImLog.eMsg(TAG, "Failed to create small bitmap, giving up: " + oom.getMessage());
                            ImUtils.monitorUT("SkeletonLayoutDispatchDrawMonitor",
                                    buildSkeletonDispatchDrawTrackMap("bitmapCreateOOMRetryFail", oom.getMessage(), viewWidth, viewHeight, "createBitmap_retry_half"));
                            mGradientBitmap = null;
                        }
                    }
                } catch (Exception e) {
                    ImLog.eMsg(TAG, "Failed to create bitmap: " + e.getMessage());
                    ImUtils.monitorUT("SkeletonLayoutDispatchDrawMonitor",
                            buildSkeletonDispatchDrawTrackMap("bitmapCreateThrowable", e.getMessage(), viewWidth, viewHeight, "createBitmap"));
                    mGradientBitmap = null;
                }
                // With no mask the skeleton is abandoned for this start: drawing is disabled and
                // the animator cancelled, while mGradientPaint stays set so later draws do not try
                // again.
                if (mGradientBitmap == null) {
                    ImLog.eMsg(TAG, "Skip skeleton animation due to bitmap creation failure");
                    setupFinishAnimation();
                    return;
                }
                final Canvas bitmapCanvas = new Canvas(mGradientBitmap);
                if (null != mAttribute) {
                    // The outline is inset by the margin in view pixels, then scaled into mask
                    // pixels.
                    final RectF rectF = new RectF(
                        (mAttribute.getX1() + mGradientMarginPx) * mBitmapScaleX,
                        (mAttribute.getY1() + mGradientMarginPx) * mBitmapScaleY,
                        (mAttribute.getX2() - mGradientMarginPx) * mBitmapScaleX,
                        (mAttribute.getY2() - mGradientMarginPx) * mBitmapScaleY);
                    path.reset();
                    path.addRoundRect(rectF, CORNER_RADIUS, Path.Direction.CW);
                    bitmapCanvas.drawPath(path, paint);
                }
            }
            // finish() may have recycled the mask, and a recycled bitmap cannot be drawn.
            if (mGradientBitmap != null && !mGradientBitmap.isRecycled()) {
                try {
                    generatePositionGradientFromDirectionAnimation();
                    // The shader is rebuilt every frame from the current band position; CLAMP
                    // extends the end colours beyond the band.
                    mGradientPaint.setShader(new LinearGradient(xStartGradient, yStartGradient, xEndGradient, yEndGradient, gradientColors, GRADIENT_POSITIONS, Shader.TileMode.CLAMP));
                    // A null source rect stretches the whole mask over the view, and the shader
                    // paint colours the mask's opaque pixels with the moving gradient.
                    canvas.drawBitmap(mGradientBitmap, null, new RectF(0, 0, getWidth(), getHeight()), mGradientPaint);
                } catch (RuntimeException e) {
                    ImLog.eMsg(TAG, "Failed to draw bitmap: " + e.getMessage());
                    // The report adds the animation fraction and the gradient x range at the
                    // moment of failure.
                    ImUtils.monitorUT("SkeletonLayoutDispatchDrawMonitor",
                            buildSkeletonDispatchDrawTrackMap("bitmapDrawRuntimeException", e.getMessage(),
                                    mGradientBitmap.getWidth(), mGradientBitmap.getHeight(), "canvas_drawBitmap")
                                    .addMap("animationFractionMove", String.valueOf(animationFractionMove))
                                    .addMap("gradientXStart", String.valueOf(xStartGradient))
                                    .addMap("gradientXEnd", String.valueOf(xEndGradient)));
                }
            }
        } else {
            if (null == mEllipsisPaint) {
                mEllipsisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mEllipsisPaint.setStyle(Paint.Style.FILL);
                mEllipsisPaint.setColor(Color.GRAY);
            }
            // index cycles 2, 1, 0 as the offset grows; offset 0 gives left, middle and right
            // colours 0, 1, 2, and offset 1 gives 2, 0, 1, so the colours shift one dot right
            // every 200 ms.
            int index = 2 - mEllipsisIndexOffset % 3;
            mEllipsisPaint.setColor(mEllipsisDotColors[(index + 1) % 3]);
            // Each dot has a 2 dp radius; the dots sit 8 dp left of the view centre, at the
            // centre, and 8 dp right of it.
            canvas.drawCircle((float) (getWidth() / 2 - density * 8), getHeight() >> 1, ((float) (density * 2)), mEllipsisPaint);
            mEllipsisPaint.setColor(mEllipsisDotColors[(index + 2) % 3]);
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, ((float) (density * 2)), mEllipsisPaint);
            mEllipsisPaint.setColor(mEllipsisDotColors[(index) % 3]);
            canvas.drawCircle(((float) (getWidth() / 2 + (density * 8))), (getHeight() >> 1), (float) ((density * 2)), mEllipsisPaint);
        }
    }

    /**
     * Creates the animator once and later starts reuse it. Dots mode runs 0 to 6 linearly over
     * 6000 ms, the shimmer runs -1 to 1 over the configured duration, and both restart from the
     * beginning indefinitely.
     */
    private void initAnimation() {
        if (null == mAttribute) {
            return;
        }
        isCanDraw = true;
        isAnimationPlay = true;
        if (isEllipsisAnim) {
            mAnimator = ValueAnimator.ofFloat(0, 6);
            mAnimator.setDuration(6000);
            mAnimator.setInterpolator(new LinearInterpolator());
        } else {
            mAnimator = ValueAnimator.ofFloat(-1, 1);
            mAnimator.setDuration(mAttribute.getAnimationDuration());
        }
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数
        mAnimator.setRepeatMode(ValueAnimator.RESTART);//动画重复模式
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
                // On the repeat after a marked last loop has run, the animation stops.
                if (isCanDrawFinishState) {
                    setupFinishAnimation();
                }
                // A marked last loop switches the colours to the 011 palette for one more cycle
                // before the finish state takes effect.
                if (isLastLoopAnimation) {
                    isLastLoopAnimation = false;
                    isCanDrawFinishState = true;
                    gradientColors = ColorUtils.generateColorTransparent011(mAttribute.getColorHighLight(),mAttribute.getColorBackgroundViews());
                }
            }
        });
        mAnimator.addUpdateListener(animation -> {
            if (mAttribute.isShowSkeleton()
                    || isEllipsisAnim && SystemClock.elapsedRealtime() - mEllipsisBeginTime < 2000) {
                // For the shimmer this value in [-1, 1] positions the gradient; in dots mode the
                // same value drives the colour offset.
                animationFractionMove = (float) animation.getAnimatedValue();
                mEllipsisIndexOffset = (int) (1000f * (float) animation.getAnimatedValue() / 200f);
                invalidate();
            } else {
                // Hiding the skeleton through setShowSkeleton(false) ends the animation from
                // inside the update callback; ellipsis dots keep going until 2s after their start,
                // as finish() delays them.
                finishAnimation();
            }
        });
    }

    /**
     * Resets the finish flags and the fraction so every start begins a fresh cycle; it does
     * nothing unless the skeleton is shown.
     */
    private void startAnimation() {
        if (mAttribute != null && mAttribute.isShowSkeleton()) {
            isCanDraw = true;
            isCanDrawFinishState = false;
            isLastLoopAnimation = false;
            animationFractionMove = 0f;
            gradientColors = ColorUtils.generateColorTransparent010(mAttribute.getColorHighLight(),mAttribute.getColorBackgroundViews());
            if (null == mAnimator) {
                initAnimation();
            }
            mAnimator.start();
            if (isEllipsisAnim) {
                if (!mEllipsisSizeSaved) {
                    tempHeight = getLayoutParams().height;
                    tempWidth = getLayoutParams().width;
                    mEllipsisSizeSaved = true;
                }
                // Dots mode forces a 57x36 dp box with a solid background, e.g. 171x108 px at
                // density 3, and reads the three dot colours again on each start.
                getLayoutParams().height = (int) (density * 36);
                getLayoutParams().width = (int) (density * 57);
                setBackgroundColor(getResources().getColor(R.color.color_standard_N1_1));
                mEllipsisDotColors = new int[3];
                mEllipsisDotColors[0] = getResources().getColor(R.color.color_standard_N1_6);
                mEllipsisDotColors[1] = getResources().getColor(R.color.color_standard_N2_2);
                mEllipsisDotColors[2] = getResources().getColor(R.color.color_standard_N2_3);
                mEllipsisBeginTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Restores the size saved in startAnimation when in dots mode, then stops drawing and the
     * animator.
     */
    private void finishAnimation(){
        if (isAnimationPlay){
            isLastLoopAnimation = true;
        }
        if (isEllipsisAnim) {
            getLayoutParams().height = tempHeight;
            getLayoutParams().width = tempWidth;
            mEllipsisSizeSaved = false;
        }
        setupFinishAnimation();
    }

    public void finish() {
        // Cleared first so a running update callback also finishes, for ellipsis dots once 2s
        // have passed since their start.
        setShowSkeleton(false);
        // Example: finishing 500 ms after the dots began gives a delay of 1500 and a posted
        // finish; at 2500 ms the delay is -500 and the finish is immediate, as it is for a delay
        // of exactly 2000.
        if(isEllipsisAnim){
            long elapsedTime = SystemClock.elapsedRealtime() - mEllipsisBeginTime;
            long delay = 2000 - elapsedTime;
            if (delay > 0 && delay < 2000) {
                if (null == mFinishHandler) {
                    mFinishHandler = new Handler();
                }
                mFinishHandler.postDelayed(mFinishRunnable, delay);
            } else {
                finishAnimation();
            }
        } else {
            finishAnimation();
        }
        // Clean up bitmap to avoid potential native memory leak
        if (mGradientBitmap != null) {
            mGradientBitmap.recycle();
            mGradientBitmap = null;
        }
    }

    /**
     * Shared stop path: clears the drawing and loop flags, removes the animator's lifecycle
     * listeners and cancels it, keeping the animator object for reuse.
     */
    private void setupFinishAnimation(){
        isCanDraw = false;
        isLastLoopAnimation = false;
        isCanDrawFinishState = false;
        if (null != mAnimator) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
    }

    public void start(boolean isEllipsisAnim) {
        this.isEllipsisAnim = isEllipsisAnim;
        // Drops a finish still pending from an earlier dots-mode finish so it cannot stop this new
        // run.
        if (null != mFinishHandler) {
            mFinishHandler.removeCallbacks(mFinishRunnable);
        }
        // Forces dispatchDraw to build a new mask, since finish may have recycled the old one and
        // the view size may have changed.
        mGradientPaint = null;
        this.setShowSkeleton(true);
        startAnimation();
    }

    public void start(){
        start(false);
    }

    public void setShowSkeleton(boolean showSkeleton){
        mAttribute.setShowSkeleton(showSkeleton);
    }

    // 根据动画进度计算渐变起止点，水平方向从左到右
    private void generatePositionGradientFromDirectionAnimation() {
        // y轴不变，水平渐变
        xStartGradient = getWidth() * animationFractionMove;
        yStartGradient = 0;
        // The band is one view width wide: with width 300, fraction -1 places it at -300..0 and
        // fraction 1 at 300..600, so each cycle sweeps it from fully left of the view to fully
        // right.
        xEndGradient = xStartGradient + getWidth();
        yEndGradient = 0;
    }

    @NonNull
    private TrackMap buildSkeletonDispatchDrawTrackMap(@NonNull String caseName,
                                                      @Nullable String error,
                                                      int attemptW,
                                                      int attemptH,
                                                      @Nullable String phase) {
        // Builds the monitoring payload from the view sizes, the attempted mask size, the state
        // flags and the attribute values; the pixel count is multiplied as a long so large sizes
        // cannot overflow an int.
        TrackMap trackMap = new TrackMap("case", caseName)
                .addMap("error", error)
                .addMap("phase", phase == null ? "" : phase)
                .addMap("viewW", getWidth())
                .addMap("viewH", getHeight())
                .addMap("measuredW", getMeasuredWidth())
                .addMap("measuredH", getMeasuredHeight())
                .addMap("attemptBitmapW", attemptW)
                .addMap("attemptBitmapH", attemptH)
                .addMap("attemptBitmapPixels", (long) attemptW * (long) attemptH)
                .addMap("maxBitmapPixelsLimit", MAX_BITMAP_PIXELS)
                .addMap("isEllipsisAnim", isEllipsisAnim ? "1" : "0")
                .addMap("isCanDraw", isCanDraw ? "1" : "0")
                .addMap("isAnimationPlay", isAnimationPlay ? "1" : "0")
                .addMap("gradientMarginPx", mGradientMarginPx)
                .addMap("density", String.valueOf(density));
        if (mAttribute != null) {
            trackMap.addMap("showSkeleton", mAttribute.isShowSkeleton() ? "1" : "0")
                    .addMap("animDurationMs", mAttribute.getAnimationDuration());
        } else {
            // Fixed placeholder values are reported when there are no attributes, as in edit mode.
            trackMap.addMap("showSkeleton", "0").addMap("animDurationMs", "0");
        }
        if (mGradientBitmap != null) {
            trackMap.addMap("bitmapExists", "1")
                    .addMap("bitmapRecycled", mGradientBitmap.isRecycled() ? "1" : "0")
                    .addMap("bitmapActualW", mGradientBitmap.getWidth())
                    .addMap("bitmapActualH", mGradientBitmap.getHeight());
        } else {
            // Placeholders when no mask exists, with "na" because a recycled state does not apply.
            trackMap.addMap("bitmapExists", "0")
                    .addMap("bitmapRecycled", "na")
                    .addMap("bitmapActualW", "0")
                    .addMap("bitmapActualH", "0");
        }
        return trackMap;
    }
}
