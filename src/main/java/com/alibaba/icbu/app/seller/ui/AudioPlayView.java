/*
 * Draws up to three concentric stroked arcs that open toward the right, and while playing cycles
 * how many of them are shown. onMeasure derives the outer arc radius (size) and a horizontal shift
 * (ajustX) from the height and the sweep angle, and onDraw draws status + 1 arcs from them.
 * startPlay and stopPlay drive a runnable that re-posts itself, advancing status and redrawing
 * each interval.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.UIHelper;

public class AudioPlayView extends View {
    private int color = getResources().getColor(R.color.white);
    /**
     * Only a starting value; onMeasure recomputes it from the height, so the first measure pass
     * uses this 18dp default.
     */
    private float size = UIHelper.dip2Pixel(18, getResources());
    private Paint paint;
    private int width;
    private int height;

    private RectF rectF;
    /**
     * Index of the largest arc drawn, 0..2; 2 means all three arcs.
     */
    private int status = 2;
    private float ajustX;
    /**
     * Volatile because stopPlay may run on another thread while the runnable checks the flag on
     * the UI thread.
     */
    private volatile boolean isAnimaRun = false;
    private int animaInterval = 300;
    private int angle = 60;

    public AudioPlayView(Context context) {
        super(context);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint == null)
            initPaint();

        // Arc radii are size/3, 2*size/3 and size for i = 0, 1, 2, all sharing one center, with
        // each sweep centered on the 3 o'clock direction.
        for (int i = 0; i <= status; ++i) {
            float offset = size / 3f;
            float realSize = size - offset * (2 - i);
            float rectCenterX = width - size - ajustX;
            float rectCenterY = height / 2;

            if (rectF == null)
                rectF = new RectF();

            rectF.set(rectCenterX - realSize, rectCenterY - realSize, rectCenterX + realSize, rectCenterY + realSize);

            canvas.drawArc(rectF, -angle / 2, angle, false, paint);
        }
    }

    private void initPaint() {
        // The paint is built once on first draw, so a setColor call after the first draw does not
        // change the stroke color.
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(UIHelper.dip2Pixel(2, getResources()));
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAnimationInterval(int interval) {
        this.animaInterval = interval;
    }

    /**
     * Used directly by onDraw, but size and ajustX pick up the new angle only at the next measure
     * pass.
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }

    private Runnable playAnimation = new Runnable() {

        @Override
        public void run() {
            if (isAnimaRun) {
                // Steps status 2 → 0 → 1 → 2, so the view shows one, two, then three arcs in turn.
                status++;
                status = status % 3;

                invalidate();

                // Reschedules only while the flag is set; once stopPlay clears it, a run already
                // taken from the queue does not post again.
                postDelayed(playAnimation, animaInterval);
            }

        }
    };

    public void startPlay() {
        isAnimaRun = true;

        postDelayed(playAnimation, animaInterval);
    }

    public void stopPlay() {
        removeCallbacks(playAnimation);
        isAnimaRun = false;
        // Resets to the full three-arc image; postInvalidate allows the call from a non-UI thread.
        status = 2;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        // Sizes the outer arc so its two end points are height/2 above and below center, e.g.
        // height 40 and angle 60 give size = 20 / sin 30° = 40. angle/2 is integer division, so an
        // angle of 45 uses 22°.
        size = height / 2 / (float) Math.sin(Math.toRadians(angle / 2));
        // With size 40 and angle 60 this is 40 × (1 − cos 30°) ≈ 5.36, so the outer arc's
        // rightmost point falls at width − 5.36.
        ajustX = size * (1 - (float) Math.cos(Math.toRadians(angle / 2)));
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the parent's size; otherwise the wanted size is the current arc radius
        // plus padding, capped by the spec under AT_MOST.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) size + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) size + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

}
