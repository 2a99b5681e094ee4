package com.alibaba.icbu.alisupplier.bizbase.common.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * An ImageView that fits its image into the view and lets the user drag, pinch-zoom, double-tap
 * zoom and fling it, through one image matrix. Subclasses read and change that matrix and the
 * gesture state, and may put their own touch handling in place with
 * {@link #setSuperOnTouchListener(OnTouchListener)}.
 */
public class TouchImageView extends ImageView {

    protected enum State {
        NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM, CHANGE_EDGE
    }

    /** Told after every move or zoom step of the image. */
    public interface OnTouchImageViewListener {
        void onMove();
    }

    private static final float DEFAULT_MIN_ZOOM = 1f;
    private static final float DEFAULT_MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM_DURATION = 300f;

    protected Matrix matrix;
    protected final float[] m = new float[9];
    protected State state = State.NONE;
    /** The crop rect in view coordinates; null until a subclass sets it up. */
    protected RectF mRectF;

    protected float normalizedScale = 1f;
    protected float minScale = DEFAULT_MIN_ZOOM;
    protected float maxScale = DEFAULT_MAX_ZOOM;

    protected int viewWidth;
    protected int viewHeight;
    protected int imageWidth;
    protected int imageHeight;
    /** Size of the image on screen at zoom 1 (fitted into the view). */
    protected float matchViewWidth;
    protected float matchViewHeight;
    protected boolean imageRenderedAtLeastOnce;

    protected ScaleGestureDetector mScaleDetector;
    protected GestureDetector mGestureDetector;
    protected Fling fling;
    protected OnTouchListener userTouchListener;
    protected OnTouchImageViewListener touchImageViewListener;

    public TouchImageView(Context context) {
        super(context);
        sharedConstructing(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sharedConstructing(context);
    }

    protected void sharedConstructing(Context context) {
        super.setClickable(true);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        if (matrix == null) {
            matrix = new Matrix();
        }
        setScaleType(ScaleType.MATRIX);
        setState(State.NONE);
        setSuperOnTouchListener(new DefaultTouchListener());
    }

    /** Puts the listener that handles the view's touches in place of the built-in one. */
    public void setSuperOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    /** The user's listener is told of every touch after the view has handled it. */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        userTouchListener = l;
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener l) {
        touchImageViewListener = l;
    }

    protected void setState(State state) {
        this.state = state;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        imageRenderedAtLeastOnce = true;
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w != viewWidth || h != viewHeight) {
            viewWidth = w;
            viewHeight = h;
            fitImageToView();
        }
    }

    /** Centres the image in the view at the largest size that shows all of it; zoom goes back to 1. */
    protected void fitImageToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || matrix == null) {
            return;
        }
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getIntrinsicHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        matchViewWidth = imageWidth * scale;
        matchViewHeight = imageHeight * scale;
        normalizedScale = 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - matchViewWidth) / 2, (viewHeight - matchViewHeight) / 2);
        setImageMatrix(matrix);
    }

    public float getCurrentZoom() {
        return normalizedScale;
    }

    public void setMinZoom(float min) {
        minScale = min;
    }

    public void setMaxZoom(float max) {
        maxScale = max;
    }

    /** Sets the zoom, measured against the fitted size, around the view centre. */
    public void setZoom(float scale) {
        if (matrix == null || normalizedScale == 0) {
            return;
        }
        scaleImage(scale / normalizedScale, viewWidth / 2f, viewHeight / 2f, false);
        setImageMatrix(matrix);
    }

    /** The zoom at which the image just covers the crop rect (the current zoom when there is none). */
    protected float getContainZoom() {
        RectF rect = getImageRect2Screen();
        if (mRectF == null || rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return normalizedScale;
        }
        return normalizedScale * Math.max(mRectF.width() / rect.width(), mRectF.height() / rect.height());
    }

    /** Width of the image on screen. */
    protected float getImageWidth() {
        return matchViewWidth * normalizedScale;
    }

    /** Height of the image on screen. */
    protected float getImageHeight() {
        return matchViewHeight * normalizedScale;
    }

    /** Where the image stands in view coordinates under the current matrix. */
    protected RectF getImageRect2Screen() {
        return getImageRect2Screen(matrix);
    }

    /** Where the image stands in view coordinates under the given matrix; null without an image. */
    protected RectF getImageRect2Screen(Matrix imageMatrix) {
        Drawable drawable = getDrawable();
        if (drawable == null || imageMatrix == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    /** A drag moves the image only along an axis where it is larger than the view. */
    protected float getFixDragTrans(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    /** Keeps the image inside the view where it is larger than the view, centred where smaller. */
    protected void fixTrans() {
        RectF rect = getImageRect2Screen();
        if (rect == null) {
            return;
        }
        float dx = fixTransAxis(rect.left, rect.right, viewWidth);
        float dy = fixTransAxis(rect.top, rect.bottom, viewHeight);
        if (dx != 0 || dy != 0) {
            matrix.postTranslate(dx, dy);
        }
    }

    private static float fixTransAxis(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /** One step of a fling; subclasses may correct the move. */
    protected void fixTransWhileFling(float deltaX, float deltaY) {
        matrix.postTranslate(deltaX, deltaY);
        fixTrans();
    }

    protected void scaleImage(double deltaScale, float focusX, float focusY, boolean stretchImageToSuper) {
        float origScale = normalizedScale;
        normalizedScale *= deltaScale;
        if (normalizedScale > maxScale) {
            normalizedScale = maxScale;
            deltaScale = maxScale / origScale;
        } else if (normalizedScale < minScale) {
            normalizedScale = minScale;
            deltaScale = minScale / origScale;
        }
        matrix.postScale((float) deltaScale, (float) deltaScale, focusX, focusY);
        fixTrans();
    }

    protected void compatPostOnAnimation(Runnable runnable) {
        postOnAnimation(runnable);
    }

    private void notifyMove() {
        if (touchImageViewListener != null) {
            touchImageViewListener.onMove();
        }
    }

    /** Drags the image and passes the events on to the detectors and the user's listener. */
    private class DefaultTouchListener implements OnTouchListener {
        private final PointF last = new PointF();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mScaleDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            PointF curr = new PointF(event.getX(), event.getY());
            if (state == State.NONE || state == State.DRAG || state == State.FLING) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        last.set(curr);
                        if (fling != null) {
                            fling.cancelFling();
                        }
                        setState(State.DRAG);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (state == State.DRAG) {
                            float fixTransX = getFixDragTrans(curr.x - last.x, viewWidth, getImageWidth());
                            float fixTransY = getFixDragTrans(curr.y - last.y, viewHeight, getImageHeight());
                            matrix.postTranslate(fixTransX, fixTransY);
                            fixTrans();
                            last.set(curr.x, curr.y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        setState(State.NONE);
                        break;
                }
            }
            setImageMatrix(matrix);
            if (userTouchListener != null) {
                userTouchListener.onTouch(v, event);
            }
            notifyMove();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            setState(State.ZOOM);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
            setImageMatrix(matrix);
            notifyMove();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            setState(State.NONE);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The touch listener takes every event, so the long click is raised here.
            performLongClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (state != State.NONE) {
                return false;
            }
            float targetZoom = (normalizedScale == minScale) ? maxScale : minScale;
            compatPostOnAnimation(new DoubleTapZoom(targetZoom, e.getX(), e.getY(), false));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (fling != null) {
                fling.cancelFling();
            }
            fling = new Fling((int) velocityX, (int) velocityY);
            compatPostOnAnimation(fling);
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /** Zooms to a target around a focus point over a short animation. */
    protected class DoubleTapZoom implements Runnable {
        private final long startTime;
        private final float startZoom;
        private final float targetZoom;
        private final float focusX;
        private final float focusY;
        private final boolean stretchImageToSuper;
        private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        protected DoubleTapZoom(float targetZoom, float focusX, float focusY, boolean stretchImageToSuper) {
            setState(State.ANIMATE_ZOOM);
            this.startTime = System.currentTimeMillis();
            this.startZoom = normalizedScale;
            this.targetZoom = targetZoom;
            this.focusX = focusX;
            this.focusY = focusY;
            this.stretchImageToSuper = stretchImageToSuper;
        }

        @Override
        public void run() {
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / DOUBLE_TAP_ZOOM_DURATION);
            float zoom = startZoom + interpolator.getInterpolation(t) * (targetZoom - startZoom);
            if (normalizedScale != 0) {
                scaleImage(zoom / normalizedScale, focusX, focusY, stretchImageToSuper);
            }
            setImageMatrix(matrix);
            notifyMove();
            if (t < 1f) {
                compatPostOnAnimation(this);
            } else {
                setState(State.NONE);
            }
        }
    }

    /** Moves the image on after a fling until the scroller stops. */
    protected class Fling implements Runnable {
        private OverScroller scroller;
        private int currX;
        private int currY;

        protected Fling(int velocityX, int velocityY) {
            setState(State.FLING);
            scroller = new OverScroller(getContext());
            scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
        }

        public void cancelFling() {
            if (scroller != null) {
                setState(State.NONE);
                scroller.forceFinished(true);
            }
        }

        @Override
        public void run() {
            notifyMove();
            if (scroller == null || scroller.isFinished()) {
                scroller = null;
                return;
            }
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                fixTransWhileFling(newX - currX, newY - currY);
                currX = newX;
                currY = newY;
                setImageMatrix(matrix);
                compatPostOnAnimation(this);
            }
        }
    }
}
