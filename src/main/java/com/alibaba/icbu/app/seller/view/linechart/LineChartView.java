/*
 * Renders a LineChartData as a view. Setting data, unless viewport calculation is off, derives a
 * bounding viewport from all points and stores it as the maximum viewport plus a separate Viewport
 * object as the current one. Drawing uses the current viewport, falling back to the maximum, and
 * maps point values linearly into the padded view area. One shared Path is rebuilt for each line's
 * outline and fill, then points and labels go on top. A data animation drives every PointValue
 * through update with a 0-to-1 fraction and, unless cancelled, calls finish so the targets become
 * the stored values; detaching cancels a running animation.
 */
package com.alibaba.icbu.app.seller.view.linechart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.Locale;

/**
 * Draws the lines of a LineChartData inside a viewport: each line runs from its start to its end
 * colour, straight or smooth, optionally filled below, with its points, its value labels and its
 * highest point marked. Changes of the points' values can be animated.
 */
public class LineChartView extends View {

    /**
     * Used when the parent leaves the height open; at density 2 this gives 240 px.
     */
    private static final int DEFAULT_HEIGHT_DP = 120;

    private LineChartData data;
    private Viewport maximumViewport;
    private Viewport currentViewport;
    /**
     * When false, setLineChartData leaves both viewports untouched, so the caller must set them.
     */
    private boolean viewportCalculationEnabled = true;
    /**
     * The running animation, or null when there is none.
     */
    private ValueAnimator dataAnimator;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rebuilt by buildPath for each line in turn, so it only holds the line being drawn.
     */
    private final Path path = new Path();
    private final float density;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ChartUtils.dp2px(density, 2));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(ChartUtils.dp2px(density, 10));
    }

    public void setLineChartData(LineChartData data) {
        this.data = data;
        if (viewportCalculationEnabled) {
            Viewport calculated = calculateViewport(data);
            maximumViewport = calculated;
            // A second Viewport object, so that the current and maximum viewports are not the same
            // instance.
            currentViewport = calculated == null ? null : new Viewport(calculated);
        }
        invalidate();
    }

    public LineChartData getLineChartData() {
        return data;
    }

    /**
     * When enabled (the default), the viewport follows the data each time data is set.
     */
    public void setViewportCalculationEnabled(boolean enabled) {
        this.viewportCalculationEnabled = enabled;
    }

    public void setMaximumViewport(Viewport viewport) {
        // Null clears the viewport; otherwise a new Viewport is built from the argument rather
        // than holding the caller's object.
        this.maximumViewport = viewport == null ? null : new Viewport(viewport);
        invalidate();
    }

    public void setCurrentViewport(Viewport viewport) {
        this.currentViewport = viewport == null ? null : new Viewport(viewport);
        invalidate();
    }

    /**
     * Moves every point to its target over the given time.
     */
    public void startDataAnimation(long duration) {
        // An earlier animation is cancelled first, so its points stay where they stopped and its
        // listener skips finishPoints.
        cancelDataAnimation();
        if (data == null) {
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updatePoints((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // The animator reports a cancel before the end, so this flag keeps a cancelled run
            // from jumping the points to their targets.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    finishPoints();
                }
                // The field is cleared only if it still holds this animator, so a newer animation
                // started meanwhile is kept.
                if (dataAnimator == animator) {
                    dataAnimator = null;
                }
            }
        });
        dataAnimator = animator;
        animator.start();
    }

    /**
     * Stops a running data animation where it is.
     */
    public void cancelDataAnimation() {
        if (dataAnimator != null) {
            ValueAnimator animator = dataAnimator;
            // Cleared before cancel so that the end listener's identity check finds nothing to
            // clear.
            dataAnimator = null;
            animator.cancel();
        }
    }

    private void updatePoints(float scale) {
        if (data == null) {
            return;
        }
        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                value.update(scale);
            }
        }
        invalidate();
    }

    private void finishPoints() {
        if (data == null) {
            return;
        }
        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                value.finish();
            }
        }
        invalidate();
    }

    /**
     * Left and right are the min and max x, bottom and top the min and max y. For points (0,5),
     * (2,1) and (4,3) this gives left 0, right 4, bottom 1, top 5. It returns null when no line
     * has a point, which makes onDraw do nothing.
     */
    private static Viewport calculateViewport(LineChartData data) {
        if (data == null) {
            return null;
        }
        Viewport v = null;
        for (Line line : data.getLines()) {
            for (PointValue p : line.getValues()) {
                if (v == null) {
                    v = new Viewport(p.getX(), p.getY(), p.getX(), p.getY());
                } else {
                    v.left = Math.min(v.left, p.getX());
                    v.right = Math.max(v.right, p.getX());
                    v.bottom = Math.min(v.bottom, p.getY());
                    v.top = Math.max(v.top, p.getY());
                }
            }
        }
        return v;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The default height applies unless the spec is exact, or is at-most and smaller.
        int height = resolveSize(ChartUtils.dp2px(density, DEFAULT_HEIGHT_DP), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelDataAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Viewport viewport = currentViewport != null ? currentViewport : maximumViewport;
        if (data == null || viewport == null) {
            return;
        }
        // Room above the plot for labels drawn above the highest points: text size plus 4 dp.
        float labelSpace = labelPaint.getTextSize() + ChartUtils.dp2px(density, 4);
        float left = getPaddingLeft() + ChartUtils.dp2px(density, 4);
        float right = getWidth() - getPaddingRight() - ChartUtils.dp2px(density, 4);
        float top = getPaddingTop() + labelSpace;
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        // A single point, or points with equal x or equal y, give a zero span. Using 1 avoids a
        // division by zero and puts those points on the left or bottom edge.
        float vw = viewport.width() == 0 ? 1 : viewport.width();
        float vh = viewport.height() == 0 ? 1 : viewport.height();
        for (Line line : data.getLines()) {
            List<PointValue> values = line.getValues();
            if (values.isEmpty()) {
                continue;
            }
            int n = values.size();
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                PointValue p = values.get(i);
                // Linear map: with viewport x from 0 to 4 and a plot from 10 to 210 px, x = 1
                // lands at 10 + 1/4 × 200 = 60. Y is inverted because screen y grows downward.
                xs[i] = left + (p.getX() - viewport.left) / vw * (right - left);
                ys[i] = bottom - (p.getY() - viewport.bottom) / vh * (bottom - top);
            }
            buildPath(line.isCubic(), xs, ys);
            if (line.isFilled()) {
                // A copy, so that closing the fill down to the bottom edge does not change the
                // outline drawn next.
                Path fill = new Path(path);
                fill.lineTo(xs[n - 1], bottom);
                fill.lineTo(xs[0], bottom);
                fill.close();
                // The gradient spans the whole plot width, not just the line's own extent, and the
                // fill uses both colours at alpha 0x40.
                fillPaint.setShader(new LinearGradient(left, 0, right, 0,
                        withAlpha(line.getStartColor(), 0x40), withAlpha(line.getEndColor(), 0x40), Shader.TileMode.CLAMP));
                canvas.drawPath(fill, fillPaint);
            }
            if (line.hasLines()) {
                linePaint.setShader(new LinearGradient(left, 0, right, 0,
                        line.getStartColor(), line.getEndColor(), Shader.TileMode.CLAMP));
                canvas.drawPath(path, linePaint);
            }
            float radius = ChartUtils.dp2px(density, 3);
            pointPaint.setColor(line.getEndColor());
            labelPaint.setColor(line.getLabelColor());
            for (int i = 0; i < n; i++) {
                // The highest point is drawn at 1.5 times the radius, even when the line hides its
                // other points.
                boolean isMax = line.hasMaxPoint() && i == line.getMaxPointIndex();
                if (line.hasPoints() || isMax) {
                    canvas.drawCircle(xs[i], ys[i], isMax ? radius * 1.5f : radius, pointPaint);
                }
                // When a highest point is set, only its label shows; otherwise every point gets a
                // label.
                if (line.hasLabels() && (isMax || !line.hasMaxPoint())) {
                    canvas.drawText(formatLabel(line, values.get(i).getY()), xs[i], ys[i] - radius * 2, labelPaint);
                }
            }
        }
    }

    private void buildPath(boolean cubic, float[] xs, float[] ys) {
        path.reset();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            if (cubic) {
                float midX = (xs[i - 1] + xs[i]) / 2;
                // Both control points sit at the horizontal midpoint with the end points' y
                // values, so each segment leaves and enters its points flat and does not overshoot
                // between them.
                path.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
    }

    private static String formatLabel(Line line, float value) {
        if (line.isLabelsAsPercent()) {
            return String.format(Locale.ENGLISH, "%.2f%%", value);
        }
        // Whole values print without decimals: 3.0 gives "3" and 3.456 gives "3.46"; as a
        // percentage, 12.5 gives "12.50%".
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    private static int withAlpha(int color, int alpha) {
        // Replaces only the alpha byte: 0xFF0071C5 with alpha 0x40 becomes 0x400071C5.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
