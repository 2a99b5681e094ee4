/*
 * Draws a loading placeholder over a CardView's children: either a light band sweeping
 * horizontally across a filled mask, or three small dots whose colors rotate, both driven by one
 * repeating ValueAnimator. init reads colors and duration from XML into a SkeletonAttribute, and
 * onLayout records the view bounds there. Each animator frame stores a fraction and a dot offset,
 * which dispatchDraw turns into a shader position or dot colors. start and attaching to a window
 * begin the animation; finish and detaching stop it, and finish keeps the dot mode on screen until
 * two seconds after it began.
 */
package android.alibaba.im.common.view;

import com.alibaba.im.common.utils.ColorUtils;
import com.alibaba.im.common.view.SkeletonAttribute;
import android.alibaba.support.util.ScreenSizeUtil;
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

import androidx.cardview.widget.CardView;

import com.alibaba.icbu.app.seller.R;

/**
 * 用法：
 * 1.在xml中作为容器使用
 * 2.java代码中 调用各种动画实现方法
 */
public class SkeletonLayout extends CardView {

    /**
     * Holds the show flag, colors, duration and the layout bounds that onLayout writes and
     * dispatchDraw reads; it stays null in layout preview, where init returns early.
     */
    private SkeletonAttribute mAttribute;
    // - 虚化光线参数
    private Path path = new Path();
    /**
     * Created only when null and never cleared, so every later start reuses the first animator,
     * whose range and duration were chosen by the mode in effect at that first start.
     */
    private ValueAnimator mAnimator;
    /**
     * Color stops for the sweeping band; LinearGradient needs exactly as many entries as
     * GRADIENT_POSITIONS has, which is three.
     */
    private int[] gradientColors;
    // - 虚化光线在取色的位置
    private float animationFractionMove = 0;
    // - 是否允许draw
    private boolean isCanDraw = false;
    // - 最后一个loop 取最后的颜色
    private boolean isCanDrawFinishState = false;
    // - 是否在播放动画中
    private boolean isAnimationPlay = false;
    // - 最后一个Loop
    private boolean isLastLoopAnimation = false;
    // - Skeleton 图片
    private Bitmap mGradientBitmap;
    /**
     * Inset of the drawn mask from each edge, 1dp in pixels, e.g. 3px at density 3.
     */
    private int mGradientMarginPx;
    // - Skeleton 画笔
    private Paint mGradientPaint;
    // - Gradient XY动态点坐标
    private float xStartGradient, xEndGradient, yStartGradient, yEndGradient;

    // - Ellipsis
    private Paint mEllipsisPaint;
    /**
     * Chooses between dot mode and band mode for dispatchDraw and for initAnimation; each start
     * call sets it.
     */
    private boolean isEllipsisAnim = false;
    /**
     * Animator value times five, so it grows by one every 200ms; only its value mod 3 decides the
     * dot colors.
     */
    private int mEllipsisIndexOffset;
    private int[] mEllipsisDotColors;
    // - 记录ellpsis动画开始时间
    // 流程：finish()-> 判断是否超过2s,不超过则延迟动画循环结束
    private long mEllipsisBeginTime;
    // - 屏幕密度
    private double density;

    /**
     * Layout width and height saved before dot mode resizes the view and written back by
     * finishAnimation; mEllipsisSizeSaved keeps a second start from overwriting them with the dot
     * size.
     */
    private int tempHeight, tempWidth;
    private boolean mEllipsisSizeSaved;
    /**
     * Created on first need in finish to post a delayed end of dot mode; start removes any pending
     * post so a restart is not cut short.
     */
    private Handler mFinishHandler;
    private final Runnable mFinishRunnable = this::finishAnimation;

    /**
     * Stops for the three gradient colors: at the band's left end, 40% across and 80% across;
     * outside the band CLAMP repeats the end colors.
     */
    private static final float[] GRADIENT_POSITIONS = new float[]{0, 0.4f, 0.8f};
    /**
     * Eight zero radii, so the mask path is a plain rectangle with square corners.
     */
    private static final float[] CORNER_RADIUS = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    /**
     * Constructor for view
     */
    public SkeletonLayout(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Constructor for view
     */
    public SkeletonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Constructor for view
     */
    public SkeletonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Initialize view
     */
    public void init(Context context, AttributeSet attrs) {
        // Layout preview skips all setup, so mAttribute stays null; onLayout, initAnimation and
        // startAnimation check for that.
        if (isInEditMode()) {
            return;
        }
        this.density = ScreenSizeUtil.getDeivceDensity(getContext());
        mAttribute = new SkeletonAttribute();
        // Only the XML constructors pass attributes; without them the SkeletonAttribute defaults
        // stand.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Skeleton);
            mAttribute.setShowSkeleton(typedArray.getBoolean(R.styleable.Skeleton_SK_isShowSkeleton, true));
            mAttribute.setColorHighLight(
                    typedArray.getColor(
                            R.styleable.Skeleton_SK_highLightColor,
                            SkeletonAttribute.DEFAULT_COLOR_HIGHLIGHT_GRADIENT
                    )
            );
            // - 配置背景颜色
            mAttribute.setColorBackgroundViews(
                    typedArray.getColor(
                            R.styleable.Skeleton_SK_BackgroundViewsColor,
                            SkeletonAttribute.DEFAULT_COLOR_BACKGROUND_VIEWS
                    )
            );
            // Band sweep length in ms, 2000 when the attribute is absent; dot mode ignores it and
            // uses 6000ms.
            mAttribute.setAnimationDuration(
                    typedArray.getInt(R.styleable.Skeleton_SK_animationDuration, 2000)
            );
            typedArray.recycle();
        }
        // - 渐变列表
        gradientColors = ColorUtils.generateColorTransparent010(
                mAttribute.getColorHighLight(),
                mAttribute.getColorBackgroundViews()
        );
        mGradientMarginPx = (int) (1 * ScreenSizeUtil.getDeivceDensity(context));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Records the full measured size, with zero padding, as the mask bounds, e.g. a 300x120
        // view gives (0,0)-(300,120); dispatchDraw reads these only when it builds the mask.
        if (mAttribute != null && mAttribute.isShowSkeleton()) {
            float padding = 0;
            float width = padding + getMeasuredWidth();
            float height = padding + getMeasuredHeight();
            mAttribute.setX1(padding);
            mAttribute.setY1(padding);
            mAttribute.setX2(width);
            mAttribute.setY2(height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the overlay covers them.
        super.dispatchDraw(canvas);
        // - 绘制灰色渐变
        if (isCanDraw) {
            if (!isEllipsisAnim) {
                // Mask and paint are built once per start, because start sets mGradientPaint to
                // null; later frames only replace the shader.
                if (mGradientPaint == null) {
                    // - Background paint
                    Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    backgroundPaint.setStyle(Paint.Style.FILL);
                    backgroundPaint.setColor(mAttribute.getColorBackgroundViews());
                    // - Gradient paint
                    mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mGradientPaint.setStyle(Paint.Style.FILL);
                    // Alpha-only bitmap: when drawn, its alpha masks the paint's shader, so the
                    // band shows only inside the filled area and only the background paint's alpha
                    // matters, not its hue.
                    Bitmap.Config alpha_8 = Bitmap.Config.ALPHA_8;
                    try {
                        // Sized to the current view; a zero width or height makes createBitmap
                        // throw.
                        mGradientBitmap = Bitmap.createBitmap(
                                getWidth(),
                                getHeight(),
                                alpha_8
                        );
                    } catch (OutOfMemoryError e) {
                        // - 内存不足时先回收再重试
                        if (mGradientBitmap == null) {
                            // Retries once after a garbage collection, and only when no bitmap
                            // from an earlier start is held; a second OutOfMemoryError propagates.
                            System.gc();
                            System.runFinalization();
                            mGradientBitmap = Bitmap.createBitmap(
                                    getWidth(),
                                    getHeight(),
                                    alpha_8
                            );
                        }
                    }
                    Canvas gradientCanvas = new Canvas(mGradientBitmap);

                    if (mAttribute != null) {
                        // Redraw padding
                        RectF rect = new RectF(
                                mAttribute.getX1() + mGradientMarginPx,
                                mAttribute.getY1() + mGradientMarginPx,
                                mAttribute.getX2() - mGradientMarginPx,
                                mAttribute.getY2() - mGradientMarginPx
                        );
                        // Fills the area inset by mGradientMarginPx, e.g. (3,3)-(297,117) for a
                        // 300x120 view at density 3.
                        path.reset();
                        path.addRoundRect(rect, CORNER_RADIUS, Path.Direction.CW);
                        gradientCanvas.drawPath(path, backgroundPaint);
                    }
                }
                // The shader is rebuilt every frame because a LinearGradient's endpoints are fixed
                // once it is created.
                generatePositionGradientFromDirectionAnimation();
                mGradientPaint.setShader(new LinearGradient(
                        xStartGradient, yStartGradient,
                        xEndGradient, yEndGradient,
                        gradientColors,
                        GRADIENT_POSITIONS,
                        Shader.TileMode.CLAMP
                ));
                canvas.drawBitmap(mGradientBitmap, 0, 0, mGradientPaint);
            } else {
                // - draw ellipsis
                if (mEllipsisPaint == null) {
                    mEllipsisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mEllipsisPaint.setStyle(Paint.Style.FILL);
                    mEllipsisPaint.setColor(Color.GRAY);
                }
                // - 三个点的颜色根据offset轮换
                int tmpIndex = 2 - mEllipsisIndexOffset % 3;
                // - Draw left
                mEllipsisPaint.setColor(mEllipsisDotColors[(tmpIndex + 1) % 3]);
                // Dots have a 2dp radius, sit on the vertical center, and are centered at width/2
                // minus 8dp, width/2 and width/2 plus 8dp.
                canvas.drawCircle((float) (getWidth() / 2 - density * 8),
                        getHeight() >> 1,
                        (float) (density * 2),
                        mEllipsisPaint
                );
                // - Draw mid
                mEllipsisPaint.setColor(mEllipsisDotColors[(tmpIndex + 2) % 3]);
                canvas.drawCircle(getWidth() >> 1,
                        getHeight() >> 1,
                        (float) (density * 2),
                        mEllipsisPaint
                );
                // - Draw right
                mEllipsisPaint.setColor(mEllipsisDotColors[tmpIndex % 3]);
                canvas.drawCircle((float) (getWidth() / 2 + density * 8),
                        getHeight() >> 1,
                        (float) (density * 2),
                        mEllipsisPaint
                );
            }
        }
    }

    /**
     * 生成动态的改变控件中色彩分布的坐标点
     */
    private void generatePositionGradientFromDirectionAnimation() {
        // The band spans one view width starting at width times the fraction, which runs from -1
        // to 1. With width 300: -1 gives -300..0, just off the left edge; 0 gives 0..300; 1 gives
        // 300..600. The band thus sweeps left to right once per loop, and the zero y values keep
        // the gradient horizontal.
        xStartGradient = getWidth() * animationFractionMove;
        yStartGradient = 0;
        xEndGradient = xStartGradient + getWidth();
        yEndGradient = 0;
    }

    /**
     * 初始化动画并设置监听
     */
    private void initAnimation() {
        // Nothing is animated in layout preview.
        if (mAttribute == null) {
            return;
        }
        isCanDraw = true;
        isAnimationPlay = true;
        if (isEllipsisAnim) {
            // Dot mode runs linearly from 0 to 6 over 6000ms, giving 30 dot steps per loop; 30 is
            // a multiple of three, so the color order continues across each restart.
            mAnimator = ValueAnimator.ofFloat(0, 6f);
            mAnimator.setDuration(6000);
            mAnimator.setInterpolator(new LinearInterpolator());
        } else {
            // Band mode keeps the animator's default accelerate-decelerate interpolator, so the
            // sweep eases in and out.
            mAnimator = ValueAnimator.ofFloat(-1, 1);
            mAnimator.setDuration(mAttribute.getAnimationDuration());
        }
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
                // Two-step ending: a repeat with isLastLoopAnimation set switches to the final
                // colors and marks the finish state, and the next repeat cancels; the cancel check
                // comes first so the two steps fall on different loops.
                if (isCanDrawFinishState) {
                    setupFinishAnimation();
                }
                if (isLastLoopAnimation) {
                    isLastLoopAnimation = false;
                    isCanDrawFinishState = true;
                    // - 最后显示色
                    gradientColors = ColorUtils.generateColorTransparent011(
                            mAttribute.getColorHighLight(),
                            mAttribute.getColorBackgroundViews()
                    );
                }
            }
        });
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // finish() clears isShowSkeleton, so the next frame ends the animation from here;
                // ellipsis dots keep going until 2s after their start, as finish() delays them.
                if (mAttribute.isShowSkeleton()
                        || isEllipsisAnim && SystemClock.elapsedRealtime() - mEllipsisBeginTime < 2000) {
                    // - 虚化的动画控制
                    animationFractionMove = (float) animation.getAnimatedValue();
                    // - ellipsis点的偏移，每200为一步
                    // -> index = (x*1000/200)%3;
                    mEllipsisIndexOffset = (int) ((float) animation.getAnimatedValue() * 1000.f / 200.f);
                    invalidate();
                } else {
                    // Cancelling stops further frames, so this branch runs once per run.
                    finishAnimation();
                }
            }
        });
    }

    /**
     * 主要用于循环动画结束后，设置相应的状态并停止动画
     */
    private void setupFinishAnimation() {
        // Clearing isCanDraw makes the next dispatchDraw draw only the children.
        // removeAllListeners drops the repeat listener but not the update listener, which stays on
        // the reused animator.
        isCanDraw = false;
        isLastLoopAnimation = false;
        isCanDrawFinishState = false;
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
    }

    // - 默认Gradient类型 false
    public void start() {
        start(false);
    }

    // - 开始Animation
    public void start(boolean isEllipsis) {
        isEllipsisAnim = isEllipsis;// - 启动类型改变为ellipsis
        if (mFinishHandler != null) {
            mFinishHandler.removeCallbacks(mFinishRunnable);
        }
        // - Reset gradient paint to null when start animation,then the initialization of mGradientPaint will execute
        mGradientPaint = null;
        // The show flag must be on before startAnimation, which returns early without it.
        setShowSkeleton(true);
        startAnimation();
    }

    public void finish() {
        // Clearing the flag makes the next animator frame call finishAnimation from the update
        // listener, unless dot mode is still within its two seconds.
        setShowSkeleton(false);
        if (isEllipsisAnim) {
            // 动画最小显示时间2s
            // - 2000-deltaTime
            // - deltaTime超过2s->小于等于0
            // - deltaTime小于0->2000-（-xx）
            // - deLtaTime 小于2s且大于0-> >0
            long duration = 2000 - (SystemClock.elapsedRealtime() - mEllipsisBeginTime);
            // Begun 500ms ago gives 1500, so the end is posted 1500ms later; begun 2500ms ago
            // gives -500, so it ends now; a begin time in the future gives more than 2000 and also
            // ends now.
            if (duration > 0 && duration < 2000) { // - 0<duration<2s
                if (mFinishHandler == null) {
                    mFinishHandler = new Handler();
                }
                mFinishHandler.postDelayed(mFinishRunnable, duration);
            } else {
                finishAnimation();
            }
        } else {
            finishAnimation();
        }
        // The recycled bitmap stays in the field; because start clears mGradientPaint, the next
        // band run builds a new one.
        if (mGradientBitmap != null) {
            mGradientBitmap.recycle();
        }
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        // Does nothing unless init ran and the show flag is on, so an attach after finish does not
        // restart.
        if (mAttribute != null && mAttribute.isShowSkeleton()) {
            isCanDraw = true;
            isCanDrawFinishState = false;
            isLastLoopAnimation = false;
            animationFractionMove = 0;
            gradientColors = ColorUtils.generateColorTransparent010(mAttribute.getColorHighLight(), mAttribute.getColorBackgroundViews());
            if (mAnimator == null) {
                initAnimation();
            }
            mAnimator.start();
            // - 特别处理 ellipsis anim
            if (isEllipsisAnim) {
                // - 动画开始前，备份layoutParams
                if (!mEllipsisSizeSaved) {
                    tempHeight = this.getLayoutParams().height;
                    tempWidth = this.getLayoutParams().width;
                    mEllipsisSizeSaved = true;
                }
                // - 动画开始前，设置layoutParams与背景
                this.getLayoutParams().height = (int) (36 * density);
                this.getLayoutParams().width = (int) (57 * density);
                this.setBackgroundColor(getResources().getColor(R.color.color_standard_N1_1));
                mEllipsisDotColors = new int[3];
                mEllipsisDotColors[0] = getResources().getColor(R.color.color_standard_N1_6);
                mEllipsisDotColors[1] = getResources().getColor(R.color.color_standard_N2_2);
                mEllipsisDotColors[2] = getResources().getColor(R.color.color_standard_N2_3);
                // - 记录Skeleton Ellipsis动画开始时间,>=2s
                mEllipsisBeginTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * 结束动画前的处理
     */
    private void finishAnimation() {
        // Marks the last loop only if an animator was ever started; setupFinishAnimation below
        // clears the mark again and cancels at once.
        if (isAnimationPlay) {
            isLastLoopAnimation = true;
        }
        // Restores the saved layout size and lets the next dot start save it again.
        if (isEllipsisAnim) {
            this.getLayoutParams().height = tempHeight;
            this.getLayoutParams().width = tempWidth;
            mEllipsisSizeSaved = false;
        }
        setupFinishAnimation();
    }

    /**
     * 是否显示动画效果
     *
     * @param isShow 布尔值
     */
    public void setShowSkeleton(boolean isShow) {
        // Throws in layout preview, where mAttribute is never created.
        mAttribute.setShowSkeleton(isShow);
    }

    // - 生命周期管理
    // - 自动化启动动画
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only if the show flag is already on, e.g. from the XML default of true or an
        // earlier start call.
        startAnimation();// - 启动动画
    }

    // - 生命周期管理
    // - 自动化结束动画
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops immediately with no two-second hold, since finishAnimation does not check the dot
        // begin time.
        finishAnimation();
    }
}
