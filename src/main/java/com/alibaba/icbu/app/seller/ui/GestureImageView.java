/*
 * Displays a bitmap that the user can pan with one finger and pinch-zoom with two, by drawing it
 * through a single Matrix. When a gesture starts, the current matrix is copied into savedMatrix,
 * and each move rebuilds matrix from that copy, so every delta is measured from the gesture's
 * start. Every change then goes through applyTranslate, which centres the image on any axis where
 * it is smaller than the view and otherwise pulls its edges back to the view's borders. The fit
 * scale and zoom limits are computed in calcScale once the view has a nonzero size; setBitmap,
 * reset and size changes make that calculation run again.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pnf.dex2jar3;

public class GestureImageView extends ImageView {

    private Bitmap bitmap;

    /**
     * Transform used to draw the bitmap; savedMatrix holds its value at the start of the current
     * gesture.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF offset = new PointF();
    /**
     * Scratch buffer for the matrix's nine values; only scaling and translation are applied, so
     * temp[0] is the current scale.
     */
    float[] temp = new float[9];
    /**
     * bitmapRect holds the bitmap's own bounds, and matrixRect holds those bounds mapped through
     * matrix, rebuilt by each applyTranslate call.
     */
    RectF bitmapRect = new RectF();
    RectF matrixRect = new RectF();
    RectF screenRect = new RectF();

    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger distance when the pinch began; the zoom factor for a move is the current distance
     * divided by it.
     */
    float oldDist = 1f;

    /**
     * Set on the first finger down and cleared when a second finger lands, so a pinch never ends
     * in a click.
     */
    boolean maybeClick;

    private boolean hasCalcScale = false;
    /**
     * Zoom limits as absolute matrix scales; calcScale replaces these defaults with half and
     * double the fit scale.
     */
    private float minScale = 0.5f;
    private float maxScale = 2.0f;

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int    mode   = NONE;

    public GestureImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
        boolean result = true;
        // With no bitmap, touches are not consumed.
        if (bitmap == null) {
            return false;        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                maybeClick = true;
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() > 1) {
                    maybeClick = false;
                    oldDist = spacing(event);
                    // A pinch that starts with fingers under 10 px apart is ignored, which also
                    // keeps oldDist from being a tiny divisor.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap counts as a click only if the finger lifts within 8 px of where it went
                // down on both axes; this case then falls through to reset the mode.
                if (maybeClick && Math.abs(event.getX() - start.x) < 8 && Math.abs(event.getY() - start.y) < 8) {
                    performClick();
                }
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getX() == start.x && event.getY() == start.y) {
                    break;
                }
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                    // The value returned for this event is true only while the image is wider than
                    // the view and still extends past the edge it is being dragged toward.
                    result = applyTranslate(dx > 0);
                } else if (mode == ZOOM) {
                    if (event.getPointerCount() > 1) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            matrix.set(savedMatrix);
                            // Example: fingers that started 200 px apart and are now 300 px apart
                            // apply a factor of 1.5 to the saved matrix.
                            float scale = newDist / oldDist;
                            applyZoom(scale);
                        }
                    }
                }
                break;
        }
        invalidate();
        return result;
    }

    private float spacing(MotionEvent event) {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void applyZoom(float scale) {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
        matrix.getValues(temp);
        // A zero scale would make the clamp divisions below divide by zero, so it is treated as 1.
        if (temp[0] == 0f) {
            temp[0] = 1f;
        }
        float newScale = temp[0] * scale;

        // Clamp the resulting scale to [minScale, maxScale]
        if (newScale < minScale) {
            // Example: with temp[0] 0.8, factor 0.5 and minScale 0.5, newScale 0.4 is too small,
            // so the factor becomes 0.5 / 0.8 = 0.625, which lands exactly on minScale.
            scale = minScale / temp[0];
        } else if (newScale > maxScale) {
            scale = maxScale / temp[0];
        }
        matrix.postScale(scale, scale, mid.x, mid.y);
        applyTranslate();
    }

    /**
     * Maps the bitmap bounds through matrix, works out a correcting offset and posts it onto
     * matrix; returns false when the image is narrower than the view.
     */
    protected boolean applyTranslate() {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
        boolean result = true;
        offset.set(0.0f, 0.0f);
        matrixRect.set(bitmapRect);
        matrix.mapRect(matrixRect);
        int matrixWidth = (int) matrixRect.width();
        int matrixHeight = (int) matrixRect.height();

        if (getWidth() > matrixWidth) {
            // Example: a view 1080 wide showing an image 600 wide at left 100 gets offset (1080 -
            // 600) / 2 - 100 = 140, which centres it.
            offset.x = ((getWidth() - matrixWidth) >> 1) - matrixRect.left;
            result = false;
        } else if (matrixRect.left > 0) {
            offset.x = -matrixRect.left;
        } else if (matrixRect.right < getWidth()) {
            offset.x = getWidth() - matrixRect.right;
        }

        if (getHeight() > matrixHeight) {
            offset.y = ((getHeight() - matrixHeight) >> 1) - matrixRect.top;
        } else if (matrixRect.top > 0) {
            offset.y = -matrixRect.top;
        } else if (matrixRect.bottom < getHeight()) {
            offset.y = getHeight() - matrixRect.bottom;
        }
        matrix.postTranslate(offset.x, offset.y);
        return result;
    }

    /**
     * matrixRect still holds the bounds from before the correcting offset was posted, so the check
     * uses where the drag put the image.
     */
    protected boolean applyTranslate(boolean right) {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
        boolean result = applyTranslate();
        if (right) {
            return result && matrixRect.left < 0;
        } else {
            return result && matrixRect.right > getWidth();
        }
    }
    
    private void calcScale() {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
    	float scale = 1.0f;
        if (!hasCalcScale && bitmap != null) {

            final int viewWidth = getWidth();
            final int viewHeight = getHeight();
            // Before layout the size is zero; returning without setting hasCalcScale lets a later
            // onMeasure or onDraw try again.
            if (viewWidth == 0 || viewHeight == 0) {
                return;
            }
            hasCalcScale = true;

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float xScale = (viewWidth + 0.0f) / width;
            float yScale = (viewHeight + 0.0f) / height;

            // Example: a 2000x1000 bitmap in a 1000x1000 view gives min(0.5, 1.0) = 0.5, so zoom
            // ranges from 0.25 to 1.0.
            scale = Math.min(xScale, yScale);
            minScale = scale * 0.5f;
            maxScale = scale * 2.0f;

            // Images smaller than the view are shown at least at their own size
            if (scale > 1) {
                // Example: a fit scale of 8 gives minScale 4, so the image starts at 4; a fit
                // scale of 1.5 gives minScale 0.75, so it starts at 1.
                scale = minScale < 1 ? 1.0f : minScale;
            }

            bitmapRect.set(0, 0, width, height);
            screenRect.set(0, 0, viewWidth, viewHeight);
            screenRect.inset(-5, -5);
            matrix.setScale(scale, scale);
            applyTranslate();
        }
    }

    /**
     * Without a bitmap, touches go unhandled and nothing is drawn until setBitmap is called again.
     */
    public void reset() {
        bitmap = null;
        hasCalcScale = false;
        matrix.reset();
        savedMatrix.reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calcScale();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size invalidates the fit scale, so calcScale recomputes it on the next measure or
        // draw.
        hasCalcScale = false;
        matrix.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
        calcScale();
        // Drawing waits until calcScale has succeeded, which needs a bitmap to be set.
        if (hasCalcScale) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    public void setBitmap(Bitmap bmp) {
        bitmap = bmp;
        // The next measure or draw refits the new bitmap and overwrites the matrix through
        // setScale.
        hasCalcScale = false;
        invalidate();
    }
}
