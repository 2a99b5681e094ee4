package com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The zoomable image of a page in a pager of images. It tells whether the image is panned as far
 * as it goes to each side, so the pager knows when a swipe turns the page, and whether the finger
 * has moved the image during the current touch.
 */
public class TouchImageView extends com.alibaba.icbu.alisupplier.bizbase.common.cropper.TouchImageView {

    /** Less than a pixel short of a side still counts as at the side. */
    private static final float SIDE_TOLERANCE_PX = 1f;

    /** True when the image's left edge shows: it is panned as far right as it goes. */
    public boolean onLeftSide;
    /** True when the image's right edge shows: it is panned as far left as it goes. */
    public boolean onRightSide;
    public boolean onTopSide;
    public boolean onBottomSide;

    private boolean moved;
    private float downX;
    private float downY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateSides();
    }

    /** Whether the current (or last) touch dragged or zoomed the image. */
    public boolean isMoved() {
        return moved;
    }

    /** Back to zoom 1, the image fitted and centred in the view. */
    public void resetScale() {
        if (fling != null) {
            fling.cancelFling();
        }
        setState(State.NONE);
        fitImageToView();
        setImageMatrix(matrix);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    moved = true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setImageMatrix(Matrix m) {
        super.setImageMatrix(m);
        updateSides();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSides();
    }

    /** Without an image, every side counts as reached. */
    private void updateSides() {
        RectF rect = getImageRect2Screen();
        if (rect == null) {
            onLeftSide = onRightSide = onTopSide = onBottomSide = true;
            return;
        }
        onLeftSide = rect.left >= -SIDE_TOLERANCE_PX;
        onTopSide = rect.top >= -SIDE_TOLERANCE_PX;
        onRightSide = rect.right <= getWidth() + SIDE_TOLERANCE_PX;
        onBottomSide = rect.bottom <= getHeight() + SIDE_TOLERANCE_PX;
    }
}
