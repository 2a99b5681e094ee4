/*
 * Draws the step header's connector across this view's vertical middle. It draws a color_value_c
 * line from the first step to the last, orange segments up to the current step, and small dots for
 * the other steps, orange before the current one and color_value_c after it. The current step gets
 * a big orange dot. Step positions come from the label views given to setViews and are read again
 * on every draw.
 */
package android.alibaba.orders.view;

import android.alibaba.orders.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PurposeOrderLine extends View {
    /**
     * Cleared and refilled with each step's centre x on every draw.
     */
    private ArrayList<Integer> pointsX;
    private Paint mPaint;
    Context mContext;
    private ArrayList<View> mViews;
    private int mCurrentIndex = 0;

    public PurposeOrderLine(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PurposeOrderLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PurposeOrderLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public PurposeOrderLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    public PurposeOrderLine(Context context, ArrayList<View> views) {
        super(context);
        mContext = context;
        init();
        mViews = views;
    }

    private void init() {
        pointsX = new ArrayList<Integer>();
        mPaint = new Paint();
        mPaint.setColor(0xFFFFFF00);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(
                getResources().getDimension(R.dimen.purpose_order_line_width));
        // FILL makes the circles solid, and the stroke width sets the line thickness; onDraw sets
        // the colour again before each group of shapes.
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setViews(ArrayList<View> views) {
        mViews = views;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        // Horizontal center of each step view
        pointsX.clear();
        // getLeft() and getRight() are in the labels' parent's coordinates, so dots line up with
        // labels only when this view's x origin matches that parent's. Example: bounds 0–100 and
        // 100–200 give x 50 and 150.
        for (View v : mViews) {
            pointsX.add((v.getLeft() + v.getRight()) / 2);
        }
        mPaint.setColor(getResources().getColor(R.color.color_value_c));
        canvas.drawLine(pointsX.get(0), getHeight() / 2, pointsX.get(pointsX.size() - 1),
                getHeight() / 2, mPaint);
        mPaint.setColor(getResources().getColor(R.color.orange));
        // Segment i joins step i to step i+1, so index 2 paints the spans 0→1 and 1→2.
        for (int i = 0; i < mCurrentIndex; i++) {
            canvas.drawLine(pointsX.get(i), getHeight() / 2, pointsX.get(i + 1), getHeight() / 2,
                    mPaint);
        }

        mPaint.setColor(getResources().getColor(R.color.color_value_c));

        for (int i = mCurrentIndex + 1; i < pointsX.size(); i++) {
            canvas.drawCircle(pointsX.get(i), getHeight() / 2,
                    getResources().getDimension(R.dimen.purpose_order_circle_radius), mPaint);
        }

        mPaint.setColor(getResources().getColor(R.color.orange));
        for (int i = 0; i < mCurrentIndex; i++) {
            canvas.drawCircle(pointsX.get(i), getHeight() / 2,
                    getResources().getDimension(R.dimen.purpose_order_circle_radius), mPaint);
        }

        // The paint is still orange from the loop above; the current step gets the big radius and
        // no small dot.
        canvas.drawCircle(pointsX.get(mCurrentIndex), getHeight() / 2,
                getResources().getDimension(R.dimen.purpose_order_big_circle_radius), mPaint);
    }

    /**
     * The index is used as given to read pointsX in onDraw, so it must lie within the step count;
     * PurposeOrderHeader clamps the upper end before calling.
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        invalidate();
    }
}
