/*
 * Draws a round plus-or-minus button straight onto the canvas: a filled circle, a thin ring over
 * it, then a horizontal bar, with a vertical bar added for the increment kind. The kind, the
 * enabled look and an inset padding are read from XML attributes before the rest of the
 * constructor runs. The padding then shifts every drawn shape and enlarges the measured size. The
 * icon coordinate arrays depend on the padding, so they are rebuilt whenever it changes, and each
 * setter redraws only when its value actually changes.
 */
package com.alibaba.intl.android.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;

public class RoundChangeValueButton extends AppCompatImageButton {
    private static final int DEFAULT_PADDING = 0;
    private static final int DEFAULT_BORDER_WIDTH = ScreenUtils.dp2px(1.0F);
    private static final int DEFAULT_WIDTH = ScreenUtils.dp2px(32.0F);
    private static final int DEFAULT_HEIGHT = ScreenUtils.dp2px(32.0F);
    private static final int DP10 = ScreenUtils.dp2px(10.0F);
    private static final int DP12 = ScreenUtils.dp2px(12.0F);
    private static final int DP2 = ScreenUtils.dp2px(2.0F);

    /**
     * One Paint and one Path are shared by all draw helpers and reset inside them, so no objects
     * are allocated per frame.
     */
    private Paint mPaint;
    private Path mPath;
    private int mPadding;
    private int mBorderWidth;
    private int mColorFill;
    private int mColorFillDisabled;
    private int mColorBorder;
    private int mColorIcon;
    private int mColorIconDisabled;
    private int mBtnWidth;
    private int mBtnHeight;
    /**
     * Start x, start y, end x, end y of the horizontal bar; with the 32dp default size it runs
     * from 10dp to 22dp at height 16dp, which centres a 12dp bar, and every value is shifted by
     * the padding.
     */
    private float[] mCoordinatesH;
    /**
     * Vertical bar of the plus sign: x fixed at half the width, y from half the height minus 6dp
     * to half the height plus 6dp, also shifted by the padding.
     */
    private float[] mCoordinatesV;
    private boolean isIncrementBtn;
    /**
     * Chooses the fill and icon colours; setBtnEnabled also copies it onto the view's own enabled
     * and clickable state.
     */
    private boolean isEnabled;

    public RoundChangeValueButton(Context context) {
        this(context, null);
    }

    public RoundChangeValueButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundChangeValueButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run first, because it sets mPadding, which the coordinate arrays and setPadding
        // below read.
        obtainDefStyle(context, attrs, defStyleAttr);

        mBorderWidth = DEFAULT_BORDER_WIDTH;
        mBtnWidth = DEFAULT_WIDTH;
        mBtnHeight = DEFAULT_HEIGHT;
        mPaint = new Paint();
        mPath = new Path();

        mColorFill = ContextCompat.getColor(getContext(), R.color.S1_1);
        mColorFillDisabled = ContextCompat.getColor(getContext(), R.color.S1_2);
        mColorBorder = ContextCompat.getColor(getContext(), R.color.L1_1);
        mColorIcon = ContextCompat.getColor(getContext(), R.color.L1_2);
        mColorIconDisabled = ContextCompat.getColor(getContext(), R.color.L1_1);

        mCoordinatesH  = new float[]{DP10 + mPadding, mBtnHeight / 2 + mPadding, DP10 + DP12 + mPadding, mBtnHeight / 2 + mPadding};
        mCoordinatesV = new float[]{mBtnWidth / 2 + mPadding,  mBtnHeight / 2 - DP12  / 2 + mPadding, mBtnWidth / 2 + mPadding,  mBtnHeight / 2+ DP12  / 2 + mPadding};
        // Sets the view's padding to the same inset, so the drawn circle and the measured size
        // agree with what the image button itself lays out.
        setPadding(mPadding, mPadding, mPadding, mPadding);
    }

    /**
     * The path radius is reduced by half the stroke because a stroke straddles its path; with a
     * 1dp stroke on a 16dp radius the path sits at 15.5dp and the ring covers 15dp to 16dp,
     * staying inside the circle.
     */
    private void drawRoundBorder(Canvas canvas, Paint paint, Path path, int color, float radius, float cx, float cy, float strokeWidth) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        path.reset();
        path.addCircle(cx, cy, radius - strokeWidth / 2, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    private void drawCircle(Canvas canvas, Paint paint, Path path, int color, float radius, float cx, float cy) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        path.reset();
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * Sets every paint property it uses on top of whatever the previous helper left behind; BUTT
     * caps end the bar exactly at the given points, with no overhang.
     */
    private void drawMinus(Canvas canvas, Paint paint, Path path, int color, float[] coordinatesH, float strokeWidth) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        path.reset();
        path.moveTo(coordinatesH[0], coordinatesH[1]);
        path.lineTo(coordinatesH[2], coordinatesH[3]);
        canvas.drawPath(path, paint);
    }

    /**
     * Both bars go into one path as two moveTo and lineTo segments, so a single drawPath strokes
     * the whole plus sign.
     */
    private void drawAdd(Canvas canvas, Paint paint, Path path, int color, float[] coordinatesH, float[] coordinatesV, float strokeWidth) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        path.reset();
        path.moveTo(coordinatesH[0], coordinatesH[1]);
        path.lineTo(coordinatesH[2], coordinatesH[3]);

        path.moveTo(coordinatesV[0], coordinatesV[1]);
        path.lineTo(coordinatesV[2], coordinatesV[3]);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Order matters: each later draw covers the earlier ones, so the fill comes first, the
        // ring over its edge, and the icon on top. The circle centre uses mBtnWidth for both x and
        // y, so with padding P it sits at 16dp + P on both axes.
        super.onDraw(canvas);
        // 绘制填充颜色
        drawCircle(canvas, mPaint, mPath, isEnabled ? mColorFill : mColorFillDisabled, mBtnWidth / 2, mBtnWidth / 2 + mPadding, mBtnWidth / 2 + mPadding);
        // 画圆圈边框
        drawRoundBorder(canvas, mPaint, mPath, mColorBorder, mBtnWidth / 2, mBtnWidth / 2 + mPadding, mBtnWidth / 2 + mPadding, mBorderWidth);
        // 绘制图标
        if (!isIncrementBtn) {
            drawMinus(canvas, mPaint, mPath, isEnabled ? mColorIcon : mColorIconDisabled, mCoordinatesH, DP2);
        } else {
            drawAdd(canvas, mPaint, mPath, isEnabled ? mColorIcon : mColorIconDisabled, mCoordinatesH, mCoordinatesV, DP2);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sets the size without regard to the parent's measure specs: the button size plus padding
        // on both sides, e.g. 32dp with 4px padding gives a square of 32dp + 8px.
        setMeasuredDimension(mBtnWidth + mPadding * 2, mBtnHeight + mPadding * 2);
    }

    private void obtainDefStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads the three custom attributes; recycle sits in finally so the TypedArray is given
        // back even if a read throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundChangeValueButton, defStyleAttr, 0);

        try {
            isIncrementBtn = typedArray.getBoolean(R.styleable.RoundChangeValueButton_isIncrementBtn, false);
            // Defaults to enabled when the attribute is absent, and padding defaults to 0.
            isEnabled = typedArray.getBoolean(R.styleable.RoundChangeValueButton_isEnabled, true);
            mPadding = typedArray.getDimensionPixelSize(R.styleable.RoundChangeValueButton_paddingInsets, DEFAULT_PADDING);
        } finally {
            typedArray.recycle();
        }
    }

    public int getPaddingInsets() {
        return mPadding;
    }

    public void setPaddingInsets(int padding) {
        if (padding != mPadding) {
            // Moves the icon with the circle and pads the view by the new inset, which lays it
            // out again at its new size.
            mPadding = padding;
            // Same formulas as in the constructor; both places must change together or the icon
            // drifts off the circle.
            mCoordinatesH  = new float[]{DP10 + mPadding, mBtnHeight / 2 + mPadding, DP10 + DP12 + mPadding, mBtnHeight / 2 + mPadding};
            mCoordinatesV = new float[]{mBtnWidth / 2 + mPadding,  mBtnHeight / 2 - DP12  / 2 + mPadding, mBtnWidth / 2 + mPadding,  mBtnHeight / 2+ DP12  / 2 + mPadding};
            setPadding(mPadding, mPadding, mPadding, mPadding);
            invalidate();
        }
    }

    public boolean isBtnEnabled() {
        return isEnabled;
    }

    /**
     * Besides the colours, it switches the view's enabled and clickable state, so a disabled
     * button also stops taking clicks.
     */
    public void setBtnEnabled(boolean enabled) {
        if (isEnabled != enabled) {
            isEnabled = enabled;
            setEnabled(enabled);
            setClickable(enabled);
            invalidate();
        }
    }

    public boolean isIncrementBtn() {
        return isIncrementBtn;
    }

    /**
     * Only the icon changes shape, so a redraw is enough and no new layout is requested.
     */
    public void setIncrementBtn(boolean incrementBtn) {
        if (isIncrementBtn != incrementBtn) {
            isIncrementBtn = incrementBtn;
            invalidate();
        }
    }
}
