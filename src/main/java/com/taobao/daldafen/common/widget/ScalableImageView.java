/*
 * ImageView that fits its drawable inside its bounds, centred and with the aspect ratio kept, by
 * recomputing an image matrix after every measure and every new bitmap. It also stores, as view
 * tags, the drawable's own bounds and one-pixel centre lines across the view, for any code that
 * reads those tags.
 */
package com.taobao.daldafen.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 自适应大小的ImageView
 *
 */
public class ScalableImageView extends ImageView {
    protected RectF drawableRect = new RectF(0, 0, 0, 0);
    protected RectF viewRect = new RectF(0, 0, 0, 0);

    static {
        ReportUtil.by(-1292100521);
    }

    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateImagePos();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateImagePos();
    }

    public void updateImagePos() {
        // Before layout the width is 0 and there is nothing to fit; the next measure pass calls
        // this again.
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }

        ScaleType scaleType = getScaleType();

        ScaleType newScaleType = ScaleType.MATRIX;

        final float width = getDrawable().getIntrinsicWidth();
        final float height = getDrawable().getIntrinsicHeight();
        drawableRect.set(0, 0, width, height);
        viewRect.set(0, 0, getWidth(), getHeight());
        Matrix matrix = getMatrix();
        // Example: a 200x100 drawable in a 400x400 view scales by min(400/200, 400/100) = 2 to
        // 400x200 and is shifted down by (400-200)/2 = 100.
        matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
        invalidate();

        setTag(R.id.TAG_VIEW_POINTS, new RectF(0, 0, width, height));
        // getHeight()/2 uses integer division: for a height of 401 the horizontal strip runs from
        // 199 to 200.
        setTag(R.id.TAG_VIEW_BOUND_HORIZONTAL, new RectF(0,
                getHeight() / 2 - 1, getWidth(), getHeight() / 2));
        setTag(R.id.TAG_VIEW_BOUND_VERTICAL,
                new RectF(getWidth() / 2 - 1, 0, getWidth() / 2, getHeight()));
    }
}
