/*
 * Flips a LinearLayout like a card when turnTo gets a new page id: over 800 ms its width is
 * squeezed to nothing and opened again about its center. Midway the listener's onTurnToPage fires
 * once so the caller can swap content, and onAnimationOver fires at the end. With the drawing
 * cache enabled a scaled snapshot bitmap replaces the children; otherwise the canvas matrix is
 * changed before normal drawing.
 */
package com.alibaba.icbu.app.alicustomer.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TrunOverLinearLayout extends LinearLayout {

    private final int ANIMATION_DURATION = 800;

    public interface IPageListener {
        void onTurnToPage(int pageId);
        void onAnimationOver(int pageId);
    }

    private int pageId;
    private boolean isOnAnimation;
    private boolean isBuildingCache;
    private boolean onNewPage;
    private IPageListener listener;
    private long startDrawTime;
    private Camera camera;
    private Matrix matrix;
    private Paint paint;

    public TrunOverLinearLayout(Context context) {
        super(context);
    }

    public TrunOverLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setPageTurnListener(IPageListener l)
    {
        listener = l;
    }

    public void initPageId (int id)
    {
        pageId = id;
    }

    public int getPageId()
    {
        return pageId;
    }

    public void turnTo(int id)
    {
        // Calls during a running flip are dropped, and asking for the current page starts nothing;
        // initPageId sets the id without animating.
        if (isOnAnimation) {
            return;
        }
        if (pageId != id) {
            pageId = id;
            startTurn();
        }
    }
    private void startTurn() {

        isOnAnimation = true;
        onNewPage = false;
        startDrawTime = SystemClock.uptimeMillis();
        camera = new Camera();
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);

        // The snapshot is built before the first frame. isBuildingCache makes onDraw and
        // dispatchDraw draw normally meanwhile, so the bitmap holds the unflipped page.
        if (isDrawingCacheEnabled()) {
            isBuildingCache = true;
            buildDrawingCache();
            isBuildingCache = false;
        }

        postInvalidate();
    }

    private void processCanvas(Canvas canvas) {
        Matrix outMatrix = canvas.getMatrix();
        // 移动canvas中心到view中心
        outMatrix.preTranslate(getWidth() >> 1, getHeight() >> 1);
        outMatrix.preConcat(matrix);
        // 复原canvas中心
        outMatrix.preTranslate(-getWidth() >> 1, -getHeight() >> 1);
        canvas.setMatrix(outMatrix);
    }

    private float getInterplation() {
        long curTime = SystemClock.uptimeMillis();
        long timeElapse = curTime - startDrawTime;

        // Past 800 ms the fraction is clamped to 1, the flip is marked over and the listener is
        // told, all as a side effect of computing the fraction.
        if (timeElapse >= ANIMATION_DURATION) {
            timeElapse = ANIMATION_DURATION;
            isOnAnimation = false;

            if (listener != null) {
                listener.onAnimationOver(pageId);
            }
        }
        float interpolationTime = (float)timeElapse / (float)ANIMATION_DURATION;
        return interpolationTime;
    }

    private void calMatrix3D(float interpolation)
    {
        camera.save();
        if (interpolation >= 0.5)
        {
            // 将矩阵从相反数开始
            camera.translate(0f, (1f - interpolation) * 100f, (1f - interpolation) * 400f);
            camera.rotateY((interpolation - 1f) * 180f);
        }
        else
        {
            camera.translate(0f, interpolation * 100f, interpolation * 400f);
            camera.rotateY(interpolation * 180f);
        }
        camera.getMatrix(matrix);// 把变换矩阵运用在matrix上
        camera.restore();
    }

    private void calMatrix2D(float interpolation)
    {
        matrix.reset();
        // Horizontal scale is |1 - 2t|: 1 at t = 0, 0.5 at t = 0.25, 0 at t = 0.5 (edge-on), and 1
        // again at t = 1.
        matrix.postScale(Math.abs(1f - 2 * interpolation), 1f);
    }

    protected void onDraw(Canvas canvas)
    {
        if(!isOnAnimation || isBuildingCache) {
            super.onDraw(canvas);
            return;
        }

        float interplation = getInterplation();
        calMatrix2D(interplation);

        // onNewPage keeps this to one call per flip. It runs before the cache bitmap is fetched
        // below, in the same frame.
        if (interplation >= 0.5 && listener != null && !onNewPage) {
            onNewPage = true;
            listener.onTurnToPage(pageId);
        }

        if (isDrawingCacheEnabled())
        {
            isBuildingCache = true;
            Bitmap cacheBitmap = getDrawingCache();
            isBuildingCache = false;

            if(cacheBitmap != null)
            {
                // Scaling acts about the origin, so shifting by half the size around it keeps the
                // squeeze centered.
                matrix.postTranslate(getWidth() >> 1, getHeight() >> 1);
                matrix.preTranslate(-getWidth() >> 1, -getHeight() >> 1);
                canvas.drawBitmap(cacheBitmap, matrix, paint);
            }
        }
        else
        {
            processCanvas(canvas);
            super.onDraw(canvas);
        }

        // Keeps frames coming; once getInterplation has ended the flip, the next draw falls
        // through to the normal path.
        postInvalidate();
    }

    protected void dispatchDraw(Canvas canvas)
    {
        // During a flip with the drawing cache enabled, children are not drawn here. The flipped
        // cache bitmap drawn in onDraw stands in for them.
        if(!isOnAnimation || isBuildingCache || !isDrawingCacheEnabled())
        {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
        // Returning true reports every touch as handled, so children receive none until the flip
        // ends.
        return isOnAnimation ? true : super.dispatchTouchEvent(ev);
    }
}
