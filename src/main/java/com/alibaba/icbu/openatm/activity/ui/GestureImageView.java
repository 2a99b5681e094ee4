/*
 * Shows a bitmap through a Matrix, fits it to the view on the first measure or draw that has both
 * a bitmap and a non-zero size, and lets one finger pan it and two fingers pinch-zoom it.
 * initializeImage sets the fit scale and zoom bounds, and constrainMatrix runs after every change
 * to centre the image or pull back an edge. Each touch gesture snapshots the matrix on down, and
 * each move restores that snapshot before applying the total offset or scale ratio since the
 * gesture began, so changes do not compound. onSizeChanged and setBitmap clear initialized so the
 * next measure or draw refits the image.
 */
package com.alibaba.icbu.openatm.activity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
    /**
     * matrix is the live transform used by onDraw; savedMatrix is its snapshot taken when a drag
     * or pinch starts.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * Scratch correction that constrainMatrix fills and applies on every call.
     */
    PointF translate = new PointF();

    /**
     * Buffer for Matrix.getValues; index 0 is the x scale that zoomTo clamps.
     */
    float[] matrixValues = new float[9];

    /**
     * bitmapRect is the bitmap's own bounds; displayRect is those bounds mapped through matrix,
     * and canDrag reads it after constrainMatrix refreshes it.
     */
    RectF bitmapRect = new RectF();
    RectF displayRect = new RectF();
    RectF viewRect = new RectF();

    PointF startPoint = new PointF();
    PointF midPoint = new PointF();

    /**
     * Finger spacing when the pinch began; zoom ratios are taken against it.
     */
    float oldDist = 1;

    private Bitmap bitmap;
    private boolean initialized = false;

    /**
     * Until initializeImage runs these hold 1, 0.5 and 2; afterwards the bounds are half and
     * double the fit scale.
     */
    private float baseScale = 1;
    private float minScale = baseScale * 0.5f;
    private float maxScale = baseScale * 2;

    boolean dragging;
    int touchMode = NONE;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Needs at least two pointers, as only pointer indices 0 and 1 are read.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * newScale is a factor relative to the current matrix, clamped so the resulting x scale stays
     * within [minScale, maxScale]. Example: min 0.25, max 1, current scale 0.5, requested 3 gives
     * 1.5, so newScale becomes 1 / 0.5 = 2 and the result is exactly 1. The zoom pivots on the
     * pinch midpoint; the zero check avoids dividing by zero.
     */
    private void zoomTo(float newScale) {
        matrix.getValues(matrixValues);
        if (matrixValues[0] == 0)
            matrixValues[0] = 1;
        float scale = newScale * matrixValues[0];
        if (scale < minScale) {
            newScale = minScale / matrixValues[0];
        } else if (scale > maxScale) {
            newScale = maxScale / matrixValues[0];
        }
        matrix.postScale(newScale, newScale, midPoint.x, midPoint.y);
        constrainMatrix();
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Returns early without setting initialized while the size is still zero, so the next
     * onMeasure or onDraw tries again.
     */
    private void initializeImage() {
        if (!initialized) {
            if (bitmap != null) {
                int measuredWidth = getWidth();
                int measuredHeight = getHeight();

                if (measuredWidth == 0 || measuredHeight == 0)
                    return;

                initialized = true;

                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                // Adding 0f forces float division. Example: view 1080x1920, bitmap 2160x1920 gives
                // min(0.5, 1.0) = 0.5, so the whole bitmap fits.
                baseScale = Math.min((getWidth() + 0f) / bitmapWidth, (getHeight() + 0f) / bitmapHeight);

                minScale = baseScale * 0.5f;
                maxScale = baseScale * 2;

                bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);
                viewRect.set(0, 0, measuredWidth, measuredHeight);
                viewRect.inset(-5, -5);

                // setScale discards any previous transform before constrainMatrix centres the
                // result.
                matrix.setScale(baseScale, baseScale);
                constrainMatrix();
            }
        }
    }

    // Keeps the image centred or against the view edges; returns false when the image is narrower than the view
    protected boolean constrainMatrix() {
        boolean allowDrag = true;
        translate.set(0, 0);

        displayRect.set(bitmapRect);
        matrix.mapRect(displayRect);

        int top = 0;
        int left = 0;

        // Widths are truncated to int before comparing with the view size.
        int displayWidth = (int) displayRect.width();
        int displayHeight = (int) displayRect.height();

        // Per axis: a smaller image is centred, and a larger one that has a gap at one edge is
        // shifted to close it. Example: view 1000 wide, image 600 wide at left 100 gives left 200
        // and translate.x 100. Only the horizontal axis sets the return value.
        if (getWidth() > displayWidth) {
            left = (getWidth() - displayWidth) >> 1;
            translate.x = left - displayRect.left;
            allowDrag = false;
        } else if (displayRect.left > 0) {
            translate.x = -displayRect.left;
        } else if (displayRect.right < getWidth()) {
            translate.x = getWidth() - displayRect.right;
        }

        if (getHeight() > displayHeight) {
            top = (getHeight() - displayHeight) >> 1;
            translate.y = top - displayRect.top;
        } else if (displayRect.top > 0) {
            translate.y = -displayRect.top;
        } else if (displayRect.bottom < getHeight()) {
            translate.y = getHeight() - displayRect.bottom;
        }

        matrix.postTranslate(translate.x, translate.y);

        return allowDrag;
    }

    /**
     * True only when the image is wider than the view and still overflows on the side being
     * revealed: a rightward finger move (directionLeft) needs content hidden past the left edge.
     * onTouchEvent returns this result for drags.
     */
    protected boolean canDrag(boolean directionLeft) {
        if (constrainMatrix()) {
            return directionLeft ? (displayRect.left < 0) : (displayRect.right > getWidth());
        }

        return false;
    }

    /**
     * With bitmap null, onDraw draws nothing and onTouchEvent returns false until setBitmap is
     * called.
     */
    public void reset() {
        bitmap = null;
        initialized = false;
        matrix.reset();
        savedMatrix.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initializeImage();
        if (initialized)
            canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initializeImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initialized = false;
        matrix.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays false without a bitmap, so no touch is consumed.
        boolean result = false;
        boolean handled = true;
        if (bitmap != null) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // dragging marks a single-finger gesture for tap detection; a second pointer
                    // clears it.
                    dragging = true;
                    savedMatrix.set(matrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    dragging = false;
                    oldDist = spacing(event);
                    // Pinches starting with fingers 10 px or less apart are ignored, which keeps
                    // oldDist from being a tiny divisor.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(midPoint, event);
                        touchMode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A single-finger release within 8 px of the start point on both axes counts
                    // as a click.
                    if (dragging && (Math.abs(event.getX() - startPoint.x) < 8 && Math.abs(event.getY() - startPoint.y) < 8)) {
                        performClick();
                    }
                    // falls through to end the gesture
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves that report the same position as the start are skipped.
                    if (event.getX() != startPoint.x || event.getY() != startPoint.y) {
                        if (touchMode == DRAG) {
                            matrix.set(savedMatrix);
                            float x = event.getX() - startPoint.x;
                            matrix.postTranslate(x, event.getY() - startPoint.y);
                            handled = canDrag(x > 0);
                        } else if (touchMode == ZOOM) {
                            float newDist = spacing(event);
                            if (newDist > 10f) {
                                matrix.set(savedMatrix);
                                // Example: fingers 200 px apart at start and 300 px now request a
                                // 1.5x zoom of the saved matrix.
                                zoomTo(newDist / oldDist);
                            }
                        }
                    }
                    break;
            }
            invalidate();
            result = handled;
        }

        return result;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Forces a refit on the next measure or draw, and redraws with the new bitmap.
        this.initialized = false;
        invalidate();
    }

}
