/*
 * Draws a play symbol: a stroked rounded square of side size with a right-pointing filled triangle
 * centered inside it, both in one paint color. onMeasure sets size to the smaller measured
 * dimension and derives the triangle's width from it, so onDraw relies on measurement having run
 * first. Before that, size holds a 20dp default, which measureWidth and measureHeight use for
 * wrap-content sizing. Paint, rect and path are created on first draw and reused afterwards.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.pnf.dex2jar3;

public class VideoPlayView extends View {

    private Paint paint;
    /**
     * Horizontal extent of the triangle, recomputed on every measure pass.
     */
    private float triangle;
    private int size = UIHelper.dip2Pixel(20, getResources());

    private RectF rectF;
    private Path path;
    private int color = getResources().getColor(R.color.white);
    private int raduis = UIHelper.dip2Pixel(6, getResources());


    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        super.onDraw(canvas);

        // The paint is built once, and its color is taken from the color field at that moment.
        if (paint == null) {
            initPaint();
        }

        paint.setStyle(Paint.Style.STROKE);

        if(rectF == null)
            rectF = new RectF();

        // The square is anchored at the view's top-left corner, so padding does not shift it.
        rectF.set(0, 0, size, size);
        canvas.drawRoundRect(rectF, raduis, raduis, paint);

        if(path == null)
            path = new Path();

        path.reset();
        // For size 60: triangle is about 25.98, leftSpan about 17.01 and topSpan 15. That gives
        // vertices (17.01,15), (42.99,30) and (17.01,45), an equilateral triangle of side 30
        // centered horizontally.
        float leftSpan = (size - triangle) / 2f;
        // size / 4 is integer division, so for size 62 topSpan is 15, not 15.5.
        float topSpan = size / 4;
        path.moveTo(leftSpan, topSpan);
        path.lineTo(leftSpan + triangle, size / 2);
        path.lineTo(leftSpan, size - topSpan);
        path.lineTo(leftSpan, topSpan);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    public void setColor(int color) {
        // Stored only; the paint copies this value when initPaint runs on the first draw.
        this.color = color;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(UIHelper.dip2Pixel(2, getResources()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        // size is overwritten here, after measureWidth and measureHeight have used its previous
        // value for wrap-content sizing.
        size = Math.min(width, height);
        // size / 2 is integer division before scaling by sin 60° (about 0.866). The result is the
        // width of an equilateral triangle whose side is half the square.
        triangle = (size / 2) * (float)(Math.sin(Math.toRadians(60)));

        setMeasuredDimension(width, height);

    }

    private int measureWidth(int measureSpec) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //匹配父容器或设置精确值
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            //我们给自己设置的固定大小
            int width = size + getPaddingLeft() + getPaddingRight();
            // Caps the wanted size plus horizontal padding at the parent's limit. For example,
            // size 60 with padding 4 and 4 against a limit of 50 yields 50.
            result = Math.min(width, specSize);
        } else {
            // With no constraint, size plus padding is used uncapped.
            result = size + getPaddingLeft() + getPaddingRight();
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //匹配父容器或设置精确值
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            //我们给自己设置的固定大小
            int height = size + getPaddingTop() + getPaddingBottom();
            // Same capping rule as measureWidth, using vertical padding.
            result = Math.min(height, specSize);
        } else {
            result = size + getPaddingTop() + getPaddingBottom();
        }
        return result;
    }
}
