/*
 * Draws an animated pie timer: a white filled circle with a border, and a wedge that starts at the
 * top and grows clockwise. Each onDraw computes the angle from the time elapsed since the first
 * draw, and a full circle takes 2700 ms. Every draw calls invalidate, so frames keep coming. The
 * listener call sits in onDraw, so it runs on every draw once the angle has reached 360.
 */
package android.alibaba.products.searcher.view;

import android.alibaba.products.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ViewSimilarProductsGuide extends View {
    /**
     * Angle in degrees; while it is 0 or less, the next draw records a new start time.
     */
    float mArcAngle = 0;
    RectF mArcRectF;
    Paint mArcPaint;
    /**
     * Replaced in init by a dimension resource; the 200 is used only for the first rect bounds.
     */
    int mArcDiameter = 200;
    Paint mCirclePaint;
    Paint mStrokePaint;
    long mCurrentTimeMiles;

    private ViewSimilarProductsGuide.OnDrawCompleteListener mListener;


    public interface OnDrawCompleteListener{
        public void onDrawComplete();
    }

    public ViewSimilarProductsGuide(Context context) {
        super(context);
        init();
    }

    public ViewSimilarProductsGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewSimilarProductsGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ViewSimilarProductsGuide(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setColor(getResources().getColor(R.color.color_standard_N2_1));

        // Built before mArcDiameter is reassigned, but onDraw resets these bounds on every frame.
        mArcRectF = new RectF(0,0,0 + mArcDiameter,0 + mArcDiameter);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.WHITE);

        // Copies the circle paint's anti-aliasing and color, then switches to a stroke in the
        // border color and width.
        mStrokePaint = new Paint(mCirclePaint);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(getResources().getDimension(R.dimen.dimen_border_thickness_2_dp));
        mStrokePaint.setColor(getResources().getColor(R.color.color_standard_N1_5));

        mArcDiameter = getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the first draw has an angle of 0 or less, so the start time is set once; later
        // draws measure from it.
        if (mArcAngle <= 0) {
            mCurrentTimeMiles = System.currentTimeMillis();
        }

        if (mArcAngle >= 360) {
            if (mListener != null) {
                mListener.onDrawComplete();
            }
        }

        // The wedge radius is 75% of the circle radius; mArcDiameter / 2 is integer division, so a
        // diameter of 37 gives 18 * 0.75 = 13.5.
        float contentAnddius = mArcDiameter / 2 * 0.75f;
        float left = getHeight() * 0.5f - contentAnddius;
        float top = getWidth() * 0.5f - contentAnddius;
        // set takes left, top, right and bottom, so the value named top, taken from the width, is
        // the x edge and left, taken from the height, is the y edge; the wedge box ends up
        // centered in the view.
        mArcRectF.set(top, left,top + contentAnddius * 2, left + contentAnddius * 2);

        // The fill is drawn before the stroke, so the border lies on top of the white disc.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mArcDiameter / 2, mCirclePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mArcDiameter / 2, mStrokePaint);
        // Starting at -90 puts the wedge's first edge at 12 o'clock; useCenter true makes it a
        // filled pie slice.
        canvas.drawArc(mArcRectF, -90, mArcAngle, true, mArcPaint);
        // Example: 1350 ms elapsed gives 1350 / 2700 * 360 = 180 degrees. The angle is computed
        // after drawing, so each frame shows the angle from the previous frame.
        mArcAngle = (System.currentTimeMillis()- mCurrentTimeMiles) / 2700f * 360;
        // Requests the next frame at once, so the animation runs for as long as the view is drawn.
        invalidate();
    }

    public void setOnDrawCompleteListener(ViewSimilarProductsGuide.OnDrawCompleteListener listener) {
        mListener = listener;
    }

}
