/*
 * Draws a custom checkbox view in one of three states (empty, a checked tick, or a partial-check
 * short bar), each with an enabled and a disabled look, painted in onDraw from cached points and
 * two animation control values. The constructor reads the attributes, onLayout turns the box size
 * and captured padding into tick and bar points, and onDraw picks colors and marks from the
 * disabled, partial and checked flags. setChecked, setPartialChecked and toggle change the flags
 * and snap the control values to their end state. They can then run ValueAnimators, some started
 * through a Handler, that drive the values frame by frame and repost invalidation. The single
 * registered listener is told about each real change.
 */
package com.alibaba.intl.android.checkbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.RippleDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Checkable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ColorUtil;
import com.alibaba.intl.android.header.utils.ScreenUtils;

/**
 * DPLCheckBox 自定义控件，该控件具备如下功能
 * <ul>
 * <li>选中 {@link #isChecked}</li>
 * <li>部分选中 {@link #isPartialChecked}</li>
 * <li>禁用 {@link #isDisabled}</li>
 * <li>选中态下，变更颜色{@link #mColorCheckboxSelected}</li>
 * <li>控制显示状态，是否显示水波纹效果{@link #mFlagShowRipple}</li>
 * <li>可以设置动画频率{@link #mStartAnimDuration}</li>
 * </ul>
 */
public class DPLCheckBox extends View implements Checkable {
    /**
     * Fallback for the checked border color and the checked ripple color when the layout omits
     * those attributes.
     */
    private static final int COLOR_RIPPLE_SELECTED = Color.parseColor("#222222");
    /**
     * Fallback ripple color for the unchecked state.
     */
    private static final int COLOR_RIPPLE_UNSELECTED = Color.parseColor("#222222");

    private static final float DP4 = ScreenUtils.dp2px(4f);
    private static final float DP2P5 = ScreenUtils.dp2px(2.5f);
    /**
     * Path.addRoundRect takes eight radii, an x and y pair for each of the four corners, so the
     * outer box gets 4dp rounding on every corner and the inner cut-out (radiiIn) 2.5dp.
     */
    private static final float[] radii = new float[]{DP4, DP4, DP4, DP4, DP4, DP4, DP4, DP4};
    private static final float[] radiiIn = new float[]{DP2P5, DP2P5, DP2P5, DP2P5, DP2P5, DP2P5, DP2P5, DP2P5};

    // 默认高度
    private static final int DEFAULT_CHECKBOX_HEIGHT = 20;
    // 默认宽度
    private static final int DEFAULT_CHECKBOX_WIDTH = 20;

    /**
     * 短线的点
     */
    private Point[] mBarPoints;

    /**
     * 钩的点
     */
    private Point[] mTickPoints;

    /**
     * These rectangles are static, so every instance reuses the same two objects; drawFill and
     * drawBorder rewrite all four edges before each use.
     */
    private static RectF rectIn = new RectF();
    private static RectF rect = new RectF();
    /**
     * Default ripple alpha, passed with the ripple color to ColorUtil.getColorWithAlpha in
     * setBackgroundRipple.
     */
    private static final float ALPHA_RIPPLE = 0.15f;
    /**
     * Total check animation time in ms; checkedAnimation splits it evenly, so 200 gives 100 ms for
     * the border phase and 100 ms for the tick phase.
     */
    private static final int DEFAULT_START_ANIM_DURATION = 200;

    // 取消选中动画时长
    private static final int DEFAULT_END_ANIM_DURATION = 200;


    /**
     * 是否选中
     */
    private boolean isChecked = false;

    /**
     * 是否部分选中
     */
    private boolean isPartialChecked = false;

    /**
     * 是否禁用
     */
    private boolean isDisabled = false;

    /**
     * 宽度
     */
    private int mWidth;

    /**
     * 高度
     */
    private int mHeight;

    /**
     * 方框宽度
     */
    private int mBoxWidth;

    /**
     * 方框高度
     */
    private int mBoxHeight;

    /**
     * 是否可以绘制轨迹  默认是false
     */
    private boolean mFlagDrawTickOrBar;

    /**
     * 是否展示水波纹效果
     */
    private boolean mFlagShowRipple;

    /**
     * 描边颜色
     */
    private int mColorCheckboxSelected;

    /**
     * 选中状态下，水波纹颜色
     */
    private int mColorRippleSelected;

    /**
     * 未选中状态下，水波纹颜色
     */
    private int mColorRippleUnSelected;

    /**
     * 开始动效持续时间
     */
    private int mStartAnimDuration;

    /**
     * 结束动效持续时间
     */
    private int mEndAnimDuration;

    /**
     * 描边宽度
     */
    private int mStrokeWidthDP1;

    /**
     * 描边宽度
     */
    private int mStrokeWidthDP1P5;

    /**
     * 水波纹透明度
     */
    private float mRippleAlpha;

    /**
     * 画板，用于画短线或者勾
     */
    private Paint mTickOrBarPaint;

    /**
     * 画板,用于书写方框
     */
    private Paint mSquarePaint;

    /**
     * 中心点
     */
    private Point mCenterPoint;

    /**
     * 轨迹左侧动画绘制对象
     */
    private Path mTickOrBarLeftPath;

    /**
     * 轨迹右侧动画绘制对象
     */
    private Path mTickOrBarRightPath;

    /**
     * 方框动画绘制对象
     */
    private Path mSquarePath;

    /**
     * 描边动画控制值
     */
    private float mSquareAnimationControlVal;

    /**
     * 点集合动画控制值
     */
    private float mTickOrBarAnimationControlVal;

    /**
     * 是否重新计算点集合
     */
    private boolean hasInitTickPoints = false;
    private boolean hasInitBarPoints = false;

    /**
     * 背景 padding 内距
     */
    private int mPaddingInsetsStart;
    /**
     * Padding is captured once in init; drawing and point positions use these values rather than
     * the current padding, while onMeasure reads the live padding.
     */
    private int mPaddingInsetsEnd;
    private int mPaddingInsetsTop;
    private int mPaddingInsetsBottom;

    /**
     * The no-argument Handler binds to the constructing thread's looper; both animations post
     * their steps here, and checkedAnimation clears all pending posts before it starts.
     */
    private Handler mHandler = new Handler();

    /**
     * 取消选中时的描边动画
     */
    private ValueAnimator mUnCheckAnimator;

    /**
     * 是否正处于执行动画过程中
     */
    private boolean mIsDoingAnimation;

    /**
     * 监听选中状态的变化
     */
    private OnCheckedChangeListener mListener;

    public DPLCheckBox(Context context) {
        this(context, null);
    }

    public DPLCheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPLCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init parses attributes before anything else because the ripple choice and initial
        // control values it sets depend on the parsed flags.
        init(context, attrs, defStyleAttr);
        setupClickListener();
    }

    /**
     * Installs a RippleDrawable with no content and no mask as the background, using the given
     * color with mRippleAlpha applied; the animations call it again to switch between checked and
     * unchecked ripple colors.
     */
    private void setBackgroundRipple(@ColorInt int color) {
        setBackground(new RippleDrawable(ColorStateList.valueOf(ColorUtil.getColorWithAlpha(mRippleAlpha, color)), null, null));
    }

    private void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled boxes ignore clicks; toggle flips isChecked with animation.
                if (!isDisabled) {
                    toggle();
                }
            }
        });
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        obtainDefStyle(context, attrs, defStyleAttr);
        // 点线画板
        mTickOrBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTickOrBarPaint.setStyle(Paint.Style.STROKE);
        // A square cap extends each stroke end by half the stroke width past its endpoint.
        mTickOrBarPaint.setStrokeCap(Paint.Cap.SQUARE);
        // 描边画板
        mSquarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSquarePaint.setStyle(Paint.Style.FILL);


        mCenterPoint = new Point();
        mTickPoints = new Point[3];
        mBarPoints = new Point[3];
        for (int i = 0; i < 3; i++) {
            mTickPoints[i] = new Point();
            mBarPoints[i] = new Point();

        }

        // 初始左列轨迹
        mTickOrBarLeftPath = new Path();
        // 初始右侧轨迹
        mTickOrBarRightPath = new Path();
        mSquarePath = new Path();
        // EVEN_ODD makes drawBorder leave the overlap of its two rounded rectangles unpainted,
        // which yields a ring.
        mSquarePath.setFillType(Path.FillType.EVEN_ODD);

        mStrokeWidthDP1 = ScreenUtils.dp2px(1f);
        mStrokeWidthDP1P5 = ScreenUtils.dp2px(1.5f);
        if (mFlagShowRipple) {
            // Picks the ripple color from the parsed state: checked or partial uses the selected
            // color.
            setBackgroundRipple(isChecked() || isPartialChecked() ? mColorRippleSelected : mColorRippleUnSelected);
        }
        // Resting values: an unchecked box starts with no mark (0) and a thin ring (1); a checked
        // or partial box starts with a full mark and a border that fills the box (0).
        mTickOrBarAnimationControlVal = !isChecked() && !isPartialChecked() ? 0 : 1;
        mSquareAnimationControlVal = isChecked() || isPartialChecked() ? 0 : 1;
        mPaddingInsetsStart = getPaddingStart();
        mPaddingInsetsTop = getPaddingTop();
        mPaddingInsetsEnd = getPaddingEnd();
        mPaddingInsetsBottom = getPaddingBottom();
        setPadding(mPaddingInsetsStart, mPaddingInsetsTop, mPaddingInsetsEnd, mPaddingInsetsBottom);

    }

    /**
     * 获取自定义属性值
     */
    public void obtainDefStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        // Each attribute falls back to the constants above; defStyleAttr lets a theme attribute
        // supply defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DPLCheckBox, defStyleAttr, 0);
        try {
            isChecked = typedArray.getBoolean(R.styleable.DPLCheckBox_checked, false);
            isDisabled = typedArray.getBoolean(R.styleable.DPLCheckBox_disabled, false);
            // Disabling also turns off the View's enabled state, so the view stops receiving
            // clicks.
            if (isDisabled) {
                setEnabled(!isDisabled);
            }
            isPartialChecked = typedArray.getBoolean(R.styleable.DPLCheckBox_partialChecked, false);
            // Box size in pixels; the default is 20dp each way, converted with ScreenUtils.dp2px.
            mBoxWidth = typedArray.getDimensionPixelSize(R.styleable.DPLCheckBox_checkBoxWidth, ScreenUtils.dp2px(DEFAULT_CHECKBOX_WIDTH));
            mBoxHeight = typedArray.getDimensionPixelSize(R.styleable.DPLCheckBox_checkBoxHeight, ScreenUtils.dp2px(DEFAULT_CHECKBOX_HEIGHT));
            mColorCheckboxSelected = typedArray.getColor(R.styleable.DPLCheckBox_colorCheckboxSelected, COLOR_RIPPLE_SELECTED);
            mColorRippleSelected = typedArray.getColor(R.styleable.DPLCheckBox_colorRippleSelected, COLOR_RIPPLE_SELECTED);
            mColorRippleUnSelected = typedArray.getColor(R.styleable.DPLCheckBox_colorRippleUnSelected, COLOR_RIPPLE_UNSELECTED);
            mStartAnimDuration = typedArray.getInt(R.styleable.DPLCheckBox_startAnimDuration, DEFAULT_START_ANIM_DURATION);
            mEndAnimDuration = typedArray.getInt(R.styleable.DPLCheckBox_endAnimDuration, DEFAULT_END_ANIM_DURATION);
            mRippleAlpha = typedArray.getFloat(R.styleable.DPLCheckBox_rippleAlpha, ALPHA_RIPPLE);
            mFlagShowRipple = typedArray.getBoolean(R.styleable.DPLCheckBox_showRipple, true);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
    }


    /**
     * 设置 选中/禁用/正常 下绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Five branches keyed on disabled, partial and checked. When no animation is running, each
        // branch forces the control values to its resting state so the final look is drawn; during
        // an animation the animators own the values.
        if (!isDisabled() && !this.isPartialChecked() && isChecked()) {
            if (!mIsDoingAnimation) {
                mSquareAnimationControlVal = 0;
                mTickOrBarAnimationControlVal = 1;
                mFlagDrawTickOrBar = true;
            }
            // draw border
            drawBorder(canvas, mColorCheckboxSelected);
            // fill color
            drawFill(canvas, ContextCompat.getColor(getContext(), R.color.S1_1));
            // With the square value at 0 the border path covers the whole box and the fill
            // collapses to nothing, so the S1_1 tick sits on a solid mColorCheckboxSelected
            // square.
            drawTick(canvas, ContextCompat.getColor(getContext(), R.color.S1_1));
        } else if (isDisabled() && !this.isPartialChecked() && isChecked()) {
            if (!mIsDoingAnimation) {
                // Disabled and checked keeps the thin ring (1) with an S1_2 fill inside and draws
                // the tick in the L1_1 border color.
                mSquareAnimationControlVal = 1;
                mTickOrBarAnimationControlVal = 1;
                mFlagDrawTickOrBar = true;
            }
            // draw border
            drawBorder(canvas, ContextCompat.getColor(getContext(), R.color.L1_1));
            drawFill(canvas, ContextCompat.getColor(getContext(), R.color.S1_2));
            drawTick(canvas, ContextCompat.getColor(getContext(), R.color.L1_1));
        } else if (isDisabled() && !this.isPartialChecked() && !isChecked()) {
            if (!mIsDoingAnimation) {
                mSquareAnimationControlVal = 1;
            }
            drawBorder(canvas, ContextCompat.getColor(getContext(), R.color.L1_1));
            drawFill(canvas, ContextCompat.getColor(getContext(), R.color.S1_2));
        } else if (!isDisabled() && this.isPartialChecked() && !isChecked()) {
            // Partial check looks like the enabled checked state but draws the short bar instead
            // of the tick.
            if (!mIsDoingAnimation) {
                mSquareAnimationControlVal = 0;
                mTickOrBarAnimationControlVal = 1;
                mFlagDrawTickOrBar = true;
            }
            // draw border
            drawBorder(canvas, mColorCheckboxSelected);
            // fill color
            drawFill(canvas, ContextCompat.getColor(getContext(), R.color.S1_1));
            drawShortBar(canvas, ContextCompat.getColor(getContext(), R.color.S1_1));
        } else {
            // Reached when enabled and unchecked, and for any combination not matched above, such
            // as disabled with partial set; only the ring and fill are drawn, with no mark.
            if (!mIsDoingAnimation) {
                mSquareAnimationControlVal = 1;
            }
            drawBorder(canvas, ContextCompat.getColor(getContext(), R.color.L1_1));
            drawFill(canvas, ContextCompat.getColor(getContext(), R.color.S1_1));
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mCenterPoint.x = getMeasuredWidth() / 2;
        mCenterPoint.y = getMeasuredHeight() / 2;
        // A square box scales the tick from a 20-unit grid: for a 60px box with no padding the
        // points are (15,30), (24,39) and (45,18), a short stroke down-right and then a long
        // stroke up-right.
        if (mBoxWidth == mBoxHeight) {
            //  初始钩子的点
            mTickPoints[0].x = Math.round(mBoxWidth / (float) DEFAULT_CHECKBOX_WIDTH * 5 + mPaddingInsetsStart);
            mTickPoints[0].y = Math.round(mBoxHeight / 2f + mPaddingInsetsTop);
            mTickPoints[1].x = Math.round(mBoxWidth / (float) DEFAULT_CHECKBOX_WIDTH * 8 + mPaddingInsetsStart);
            mTickPoints[1].y = Math.round(mBoxHeight / (float) DEFAULT_CHECKBOX_HEIGHT * 13 + mPaddingInsetsTop);
            mTickPoints[2].x = Math.round(mBoxWidth / (float) DEFAULT_CHECKBOX_WIDTH * 15 + mPaddingInsetsStart);
            mTickPoints[2].y = Math.round(mBoxHeight / (float) DEFAULT_CHECKBOX_HEIGHT * 6 + mPaddingInsetsTop);
        }else{
            // A non-square box centers the tick and scales it by the shorter side; for 80x40 the
            // unit scale/20 is 2, giving (30,20), (36,26) and (50,12).
            int scale = Math.min(mBoxWidth,mBoxHeight);
            mTickPoints[0].x = Math.round(mBoxWidth / 2F - 5 * (scale / 20F) + mPaddingInsetsStart);
            mTickPoints[0].y = Math.round(mBoxHeight / 2f + mPaddingInsetsTop);
            mTickPoints[1].x = Math.round(mBoxWidth / 2F - 2 * (scale / 20F) + mPaddingInsetsStart);
            mTickPoints[1].y = Math.round(mBoxHeight / 2F + 3 * (scale / 20F) + mPaddingInsetsTop);
            mTickPoints[2].x = Math.round(mBoxWidth / 2F + 5 * (scale / 20F) + mPaddingInsetsStart);
            mTickPoints[2].y = Math.round(mBoxHeight / 2F - 4 * (scale / 20F) + mPaddingInsetsTop);
        }
        // 初始短线的点
        mBarPoints[0].x = Math.round(mBoxWidth / (float) DEFAULT_CHECKBOX_WIDTH * 4 + mPaddingInsetsStart);
        mBarPoints[0].y = Math.round(mBoxHeight / 2f + mPaddingInsetsTop);
        // The bar runs from 4/20 to 16/20 of the box width along the vertical middle, and its
        // midpoint is the shared start; for a 60px box x spans 12 to 48 through 30.
        mBarPoints[1].x = Math.round(mBoxWidth / 2f + mPaddingInsetsStart);
        mBarPoints[1].y = Math.round(mBoxHeight / 2f + mPaddingInsetsTop);
        mBarPoints[2].x = Math.round(mBoxWidth / (float) DEFAULT_CHECKBOX_WIDTH * 16 + mPaddingInsetsStart);
        mBarPoints[2].y = Math.round(mBoxHeight / 2f + mPaddingInsetsTop);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super first records the platform size, which is kept unless a side is WRAP_CONTENT; such
        // a side becomes box plus live padding (60 with 8 on each side gives 76). Layout params
        // are read without a null check, so they must be set before measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = mBoxWidth + getPaddingStart() + getPaddingEnd();
        int height = mBoxHeight + getPaddingTop() + getPaddingBottom();
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, height);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, heightSize);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize, height);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resets both init flags and requests a new layout so onLayout recomputes the points for
        // the new size.
        hasInitTickPoints = false;
        hasInitBarPoints = false;
        requestLayout();
        invalidate();
    }

    /**
     * 绘制选中时的钩
     */
    private void drawTick(Canvas canvas, @ColorInt int color) {
        // Each stroke starts at the middle vertex and its far end moves toward its target as the
        // control value goes from 0 to 1; with p0.x=15, p1.x=24 and a value of 0.5, x is 15 -
        // (15-24)*0.5 = 19.5. Nothing is drawn while mFlagDrawTickOrBar is false, which hides the
        // mark during the border phase.
        if (mFlagDrawTickOrBar) {
            // 绘制矢量动画时 左侧钩子的轨迹
            mTickOrBarLeftPath.reset();
            mTickOrBarPaint.setColor(color);
            mTickOrBarPaint.setStrokeWidth(mStrokeWidthDP1);
            mTickOrBarLeftPath.moveTo(mTickPoints[1].x, mTickPoints[1].y);
            mTickOrBarLeftPath.lineTo(mTickPoints[0].x - (mTickPoints[0].x - mTickPoints[1].x) * (1 - mTickOrBarAnimationControlVal)
                    , mTickPoints[0].y - (mTickPoints[0].y - mTickPoints[1].y) * (1 - mTickOrBarAnimationControlVal));
            canvas.drawPath(mTickOrBarLeftPath, mTickOrBarPaint);
            // 绘制矢量动画 右侧钩子的轨迹
            mTickOrBarRightPath.reset();
            mTickOrBarRightPath.moveTo(mTickPoints[1].x, mTickPoints[1].y);
            mTickOrBarRightPath.lineTo(mTickPoints[2].x - (mTickPoints[2].x - mTickPoints[1].x) * (1 - mTickOrBarAnimationControlVal)
                    , mTickPoints[2].y - (mTickPoints[2].y - mTickPoints[1].y) * (1 - mTickOrBarAnimationControlVal));
            canvas.drawPath(mTickOrBarRightPath, mTickOrBarPaint);
        }
    }

    /**
     * 绘制部分选中时的 短线
     */
    private void drawShortBar(Canvas canvas, @ColorInt int color) {
        // Grows the bar the same way as drawTick, outward from the bar midpoint in both
        // directions, with a 1.5dp stroke instead of 1dp.
        if (mFlagDrawTickOrBar) {
            // 绘制短线动画时 左边线的轨迹
            mTickOrBarLeftPath.reset();
            mTickOrBarPaint.setColor(color);
            mTickOrBarPaint.setStrokeWidth(mStrokeWidthDP1P5);
            mTickOrBarLeftPath.moveTo(mBarPoints[1].x, mBarPoints[1].y);
            mTickOrBarLeftPath.lineTo(mBarPoints[0].x - (mBarPoints[0].x - mBarPoints[1].x) * (1 - mTickOrBarAnimationControlVal)
                    , mBarPoints[0].y - (mBarPoints[0].y - mBarPoints[1].y) * (1 - mTickOrBarAnimationControlVal));
            canvas.drawPath(mTickOrBarLeftPath, mTickOrBarPaint);
            // 绘制短线动画时 右边线的轨迹
            mTickOrBarRightPath.reset();
            mTickOrBarRightPath.moveTo(mBarPoints[1].x, mBarPoints[1].y);
            mTickOrBarRightPath.lineTo(mBarPoints[2].x - (mBarPoints[2].x - mBarPoints[1].x) * (1 - mTickOrBarAnimationControlVal)
                    , mBarPoints[2].y - (mBarPoints[2].y - mBarPoints[1].y) * (1 - mTickOrBarAnimationControlVal));
            canvas.drawPath(mTickOrBarRightPath, mTickOrBarPaint);
        }
    }


    private void drawFill(Canvas canvas, @ColorInt int color) {
        mSquarePath.reset();
        // The inner rectangle is interpolated by mSquareAnimationControlVal: at 1 it is inset by
        // mStrokeWidthDP1P5 on each side, and at 0 it collapses to the box center. For a 60px box
        // and a 4px stroke, left is 30+(4-30)v, which is 4 at v=1, 17 at v=0.5 and 30 at v=0.
        rectIn.left = mBoxWidth / 2F + (mStrokeWidthDP1P5 - mBoxWidth / 2F) * mSquareAnimationControlVal + mPaddingInsetsStart;
        rectIn.top = mBoxHeight / 2f + (mStrokeWidthDP1P5 - mBoxHeight / 2f) * mSquareAnimationControlVal + mPaddingInsetsTop;
        rectIn.right = mBoxWidth / 2F + (-mStrokeWidthDP1P5 + mBoxWidth / 2F) * mSquareAnimationControlVal + mPaddingInsetsStart;
        rectIn.bottom = mBoxHeight / 2F + (-mStrokeWidthDP1P5 + mBoxHeight / 2F) * mSquareAnimationControlVal + mPaddingInsetsTop;
        mSquarePath.addRoundRect(rectIn, radiiIn, Path.Direction.CW);
        mSquarePaint.setColor(color);
        canvas.drawPath(mSquarePath, mSquarePaint);
    }

    /**
     * 描边
     */
    private void drawBorder(Canvas canvas, @ColorInt int color) {
        // The outer box plus the same inner rectangle as drawFill; the ring between them thickens
        // from the stroke width to the whole box as the value drops to 0, reaching 17px thick at
        // v=0.5 in the 60px example.
        mSquarePath.reset();
        rect.left = mPaddingInsetsStart;
        rect.right = mBoxWidth + mPaddingInsetsStart;
        rect.top = mPaddingInsetsTop;
        rect.bottom = mBoxHeight + mPaddingInsetsTop;
        rectIn.left = mBoxWidth / 2F + (mStrokeWidthDP1P5 - mBoxWidth / 2F) * mSquareAnimationControlVal + mPaddingInsetsStart;
        rectIn.top = mBoxHeight / 2F + (mStrokeWidthDP1P5 - mBoxHeight / 2F) * mSquareAnimationControlVal + mPaddingInsetsTop;
        rectIn.right = mBoxWidth / 2F + (-mStrokeWidthDP1P5 + mBoxWidth / 2F) * mSquareAnimationControlVal + mPaddingInsetsStart;
        rectIn.bottom = mBoxHeight / 2F + (-mStrokeWidthDP1P5 + mBoxHeight / 2F) * mSquareAnimationControlVal + mPaddingInsetsTop;
        mSquarePath.addRoundRect(rect, radii, Path.Direction.CW);
        mSquarePath.addRoundRect(rectIn, radiiIn, Path.Direction.CW);
        mSquarePaint.setColor(color);
        canvas.drawPath(mSquarePath, mSquarePaint);
    }

    /**
     * 当选中的时候，先让描边从1-0收缩，再让点线从0-1展开，驱动动画执行
     */
    private void checkedAnimation() {
        // Hides the mark, drops every pending post on mHandler (such as a delayed tick phase or
        // ripple change from an earlier call) and cancels a running uncheck animator, so rapid
        // toggles restart from a clean state.
        synchronized (this) {
            mFlagDrawTickOrBar = false;
            mHandler.removeCallbacksAndMessages(null);
            if (mUnCheckAnimator != null) {
                mUnCheckAnimator.cancel();
            }
            // 主描边变化过程
            ValueAnimator squareAnimator = ValueAnimator.ofFloat(1f, 0f);
            // Phase one fills the border inward from 1 to 0 over half the duration, for example
            // 100 ms of the default 200.
            squareAnimator.setDuration(mStartAnimDuration / 2);
            squareAnimator.setInterpolator(new LinearInterpolator());
            synchronized (this) {
                squareAnimator.addUpdateListener(animation -> {
                    // Each frame marks the animation as running so that onDraw stops forcing
                    // resting values.
                    mIsDoingAnimation = true;
                    mSquareAnimationControlVal = (float) animation.getAnimatedValue();
                    postInvalidate();
                });
                squareAnimator.start();
            }
            // Phase two starts after the first half: it shows the mark again and grows it from 0
            // to 1 over the second half, and the running flag clears on the frame whose fraction
            // reaches 1.
            mHandler.postDelayed(() -> {
                // 点线变化过程
                mFlagDrawTickOrBar = true;
                ValueAnimator tickAnimator = ValueAnimator.ofFloat(0f, 1f);
                tickAnimator.setDuration(mStartAnimDuration / 2);
                tickAnimator.setInterpolator(new LinearInterpolator());
                synchronized (this) {
                    tickAnimator.addUpdateListener(animation -> {
                        mTickOrBarAnimationControlVal = (float) animation.getAnimatedValue();
                        mIsDoingAnimation = animation.getAnimatedFraction() < 1f;
                        postInvalidate();
                    });
                    tickAnimator.start();
                }
            }, mStartAnimDuration / 2);
            if (mFlagShowRipple) {
                // The checked ripple color is applied after the full duration, by which time both
                // phases have run.
                mHandler.postDelayed(() -> setBackgroundRipple(mColorRippleSelected), mStartAnimDuration);
            }
            // Cleared synchronously before any animator frame; the first update sets the flag
            // again.
            mIsDoingAnimation = false;
        }
    }

    /**
     * 当不选中的时候，插入一个从0-1的插入值，驱动描边动画执行
     */
    private synchronized void unCheckedAnimation() {
        // Hides the mark at once, then on a later handler turn thins the border from 0 back to 1
        // over mEndAnimDuration; the animator is kept in mUnCheckAnimator so that a following
        // check can cancel it.
        mFlagDrawTickOrBar = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ValueAnimator squareAnimator = ValueAnimator.ofFloat(0F, 1F);
                mUnCheckAnimator = squareAnimator;
                squareAnimator.setDuration(mEndAnimDuration);
                // 主描边变化过程
                squareAnimator.addUpdateListener(animation -> {
                    synchronized (this) {
                        // The running flag drops on the last frame, after which onDraw resumes
                        // forcing resting values.
                        mIsDoingAnimation = animation.getAnimatedFraction() < 1f;
                        mSquareAnimationControlVal = (float) animation.getAnimatedValue();
                        postInvalidate();
                    }
                });
                squareAnimator.start();
            }
        });

        if (mFlagShowRipple) {
            // The unchecked ripple color is applied once the border animation's duration has
            // passed.
            mHandler.postDelayed(() -> setBackgroundRipple(mColorRippleUnSelected), mEndAnimDuration);
        }
        mIsDoingAnimation = false;
    }


    /**
     * 是否选中
     */
    @Override
    public boolean isChecked() {
        return isChecked;
    }


    /**
     * 设置是否选中
     *
     * @param animate 是否需要动画执行
     */
    public void setChecked(boolean checked, boolean animate) {
        // A call with the current value does nothing and fires no listener. Checking clears the
        // partial state. The control values are first set to their end state, which is what a
        // non-animated call leaves for onDraw; an animated call then replays from the animators'
        // start values.
        if (checked != isChecked) {
            isChecked = checked;
            if (checked) {
                isPartialChecked = false;
            }
            mTickOrBarAnimationControlVal = isChecked() ? 1 : 0;
            mSquareAnimationControlVal = isChecked() ? 0 : 1;
            mFlagDrawTickOrBar = isChecked();
            if (animate) {
                if (checked) {
                    checkedAnimation();
                } else {
                    unCheckedAnimation();
                }
            }
            if (mListener != null) {
                // The listener fires as soon as the state changes, without waiting for the
                // animation to finish.
                mListener.onCheckedChanged(this, isChecked);
            }
        }
    }

    /**
     * 设置是否选中
     */
    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * 是否禁用
     */
    public boolean isDisabled() {
        return isDisabled;
    }

    /**
     * 设置是否禁用
     */
    public void setDisabled(boolean disabled) {
        if (isDisabled != disabled) {
            isDisabled = disabled;
            // setEnabled keeps the View's enabled state in step, and invalidate redraws with the
            // disabled colors.
            this.setEnabled(!disabled);
            invalidate();
        }
    }

    /**
     * 设置是否为半选
     */
    public void setPartialChecked(boolean partialChecked, boolean animate) {
        // Mirrors setChecked: a repeated value is ignored, turning partial on clears isChecked
        // without calling onCheckedChanged, and the same check and uncheck animations are reused
        // for the bar.
        if (isPartialChecked != partialChecked) {
            isPartialChecked = partialChecked;
            if (partialChecked) {
                isChecked = false;
            }
            mTickOrBarAnimationControlVal = !isChecked() && !isPartialChecked() ? 0 : 1;
            mSquareAnimationControlVal = !isChecked() && !isPartialChecked() ? 1 : 0;
            mFlagDrawTickOrBar = isPartialChecked();
            if (animate) {
                if (partialChecked) {
                    checkedAnimation();
                } else {
                    unCheckedAnimation();
                }
            }

            if (mListener != null) {
                mListener.onPartialCheckedChanged(this, isPartialChecked);
            }
        }
    }

    /**
     * 设置是否为半选
     */
    public void setPartialChecked(boolean partialChecked) {
        setPartialChecked(partialChecked, true);
    }

    /**
     * 是否为半选
     */
    public boolean isPartialChecked() {
        return isPartialChecked;
    }

    /**
     * 注册选中状态监听
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener stateChangeListener) {
        mListener = stateChangeListener;
    }


    @Override
    public void toggle() {
        // Flips only isChecked, with animation; from the partial state isChecked is false, so a
        // toggle checks the box and clears the partial state.
        setChecked(!isChecked);
    }

    /**
     * 选中状态监听
     */
    public interface OnCheckedChangeListener {
        /**
         * onCheckedChanged comes from setChecked and onPartialCheckedChanged from
         * setPartialChecked; each fires only when the value actually changes.
         */
        void onCheckedChanged(DPLCheckBox checkBox, boolean isChecked);

        void onPartialCheckedChanged(DPLCheckBox checkBox, boolean isPartialChecked);
    }

}
