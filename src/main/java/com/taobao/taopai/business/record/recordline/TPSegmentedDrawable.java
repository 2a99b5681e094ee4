/*
 * Draws a segmented bar from a TPChartAdapter. setAdapter and setAlpha store their value and
 * invalidate the drawable. draw walks the columns from left to right, scales each column's length
 * against the adapter's total to get a pixel width, and places the column's drawable in that
 * slice. Color filters are ignored.
 */
package com.taobao.taopai.business.record.recordline;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A timeline chart: the adapter's columns side by side from the left, each as wide as its length
 * is of the total length, each drawn with the column's drawable.
 */
public class TPSegmentedDrawable extends Drawable {

    private TPChartAdapter mAdapter;
    private int mAlpha = 255;

    public void setAdapter(TPChartAdapter adapter) {
        mAdapter = adapter;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        TPChartAdapter adapter = mAdapter;
        if (adapter == null) {
            return;
        }
        Rect bounds = getBounds();
        float total = adapter.getFloat(TPChartAdapter.KEY_TOTAL_LENGTH);
        int count = adapter.getCount();
        // Nothing is drawn for a zero or negative total, no columns, or empty bounds; the total
        // check also prevents a division by zero.
        if (total <= 0 || count <= 0 || bounds.isEmpty()) {
            return;
        }
        float x = bounds.left;
        for (int column = 0; column < count; column++) {
            // With bounds 300 px wide, a total of 10 and a column length of 2, this column is 60
            // px wide.
            float width = bounds.width() * adapter.getFloat(column, TPChartAdapter.KEY_COLUMN_LENGTH) / total;
            Drawable segment = adapter.getDrawable(column);
            if (segment != null && width > 0) {
                // Each edge is rounded from the running float x, so neighbouring slices meet
                // without gaps, and the right edge is clipped to the bounds.
                segment.setBounds(Math.round(x), bounds.top, Math.min(bounds.right, Math.round(x + width)), bounds.bottom);
                segment.setAlpha(mAlpha);
                segment.draw(canvas);
            }
            // x advances even for a column that is skipped, so a column without a drawable leaves
            // a gap.
            x += width;
            // Stops once the bar is full, for example when the column lengths add up to more than
            // the total.
            if (x >= bounds.right) {
                break;
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
