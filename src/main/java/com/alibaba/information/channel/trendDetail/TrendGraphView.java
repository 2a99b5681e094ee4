/*
 * The view draws two axes, then plots the demand and supply lines of the DataGraph given to
 * setDataGraph, which triggers a redraw. Each line is scaled on its own: x maps from the line's
 * min..max onto the padded width, and y maps onto the padded height with larger values higher up.
 * Both lines share one Paint whose colour is set just before each path is drawn, so onDraw and
 * drawLine must stay on the UI thread.
 */
package com.alibaba.information.channel.trendDetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.information.channel.sdk.pojo.base.DataGraph;
import com.alibaba.information.channel.sdk.pojo.base.DataLine;
import com.alibaba.information.channel.sdk.pojo.base.TrendPoint;

import java.util.List;

/**
 * Draws the demand and supply index lines of a category card's DataGraph, each point scaled
 * between its line's min and max values.
 */
public class TrendGraphView extends View {

    /**
     * Opaque ARGB colours; supply is drawn after demand, so it lies on top where the lines cross.
     */
    private static final int DEMAND_COLOR = 0xFFFF7519;
    private static final int SUPPLY_COLOR = 0xFF1E88E5;

    /**
     * Reused for both lines; drawLine sets its colour each time, so no line keeps the previous
     * line's colour.
     */
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DataGraph mDataGraph;

    public TrendGraphView(Context context) {
        this(context, null);
    }

    public TrendGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are in dp: 2dp for the lines and 1dp for the axes, each multiplied by the
        // screen density.
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
        mAxisPaint.setColor(Color.LTGRAY);
        mAxisPaint.setStrokeWidth(density);
    }

    public void setDataGraph(DataGraph dataGraph) {
        mDataGraph = dataGraph;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // Nothing, not even the axes, is drawn when padding leaves no area.
        if (right <= left || bottom <= top) {
            return;
        }
        // The axes are drawn even without data, so an empty graph still shows its frame.
        canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
        canvas.drawLine(left, top, left, bottom, mAxisPaint);
        if (mDataGraph == null) {
            return;
        }
        drawLine(canvas, mDataGraph.getDemandIndexLine(), DEMAND_COLOR, left, top, right, bottom);
        drawLine(canvas, mDataGraph.getSupplyIndexLine(), SUPPLY_COLOR, left, top, right, bottom);
    }

    private void drawLine(Canvas canvas, DataLine line, int color, int left, int top, int right, int bottom) {
        if (line == null) {
            return;
        }
        List<TrendPoint> points = line.getTrendPointList();
        if (points == null || points.isEmpty()) {
            return;
        }
        long xMin = line.getxMinValue();
        // Math.max(1, ...) keeps a flat range from dividing by zero: with xMin = xMax = 10, the
        // range becomes 1 and every point lands on the left edge.
        long xRange = Math.max(1, line.getxMaxValue() - xMin);
        long yMin = line.getyMinValue();
        long yRange = Math.max(1, line.getyMaxValue() - yMin);
        Path path = new Path();
        boolean first = true;
        for (TrendPoint point : points) {
            // A null point is skipped without breaking the path, so its neighbours are joined
            // directly.
            if (point == null) {
                continue;
            }
            // Example: left 0, right 200, xMin 0, xMax 100, point x 50 gives 200 * 50 / 100 = 100.
            // For y, with top 0, bottom 100, yMin 0, yMax 10 and point y 10, the result is 100 -
            // 100 = 0, the top edge. The cast to float keeps fractions.
            float x = left + (right - left) * (float) (point.getxValue() - xMin) / xRange;
            float y = bottom - (bottom - top) * (float) (point.getyValue() - yMin) / yRange;
            // The first non-null point starts the path, and later points extend it.
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
        mLinePaint.setColor(color);
        canvas.drawPath(path, mLinePaint);
    }
}
