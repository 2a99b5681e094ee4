/*
 * Turns touches into a zoom factor and an offset, which are combined with a fit-to-view base
 * matrix to give the image matrix. A GestureImageViewTouchListener passes each touch to
 * handleGesture, which feeds the scale and gesture detectors; their callbacks call zoomBy, moveBy
 * or startFling, and every change ends in applyMatrix, which clamps the offset and sets the
 * matrix. fitImage rebuilds the base matrix whenever the size or the drawable changes. Flings run
 * on an Animator thread and post each step back to the view, while redraw, onDraw and waitForDraw
 * share a lock so another thread can wait for a frame.
 */
package com.alibaba.intl.android.picture.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * A loadable image that the user can zoom (pinch, double tap) and move (drag, fling). The image
 * starts fitted into the view; zoom stays between the fitted size and {@link #MAX_SCALE} times it.
 * Fitting a new image resets the zoom unless {@link #setKeepScale(boolean)} asks to keep it.
 */
public class GestureImageView extends LoadableImageView {

    /**
     * Upper bound of mScale, which is relative to the fitted size, so 5 means five times the
     * fitted image.
     */
    public static final float MAX_SCALE = 5f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * Fit-to-view transform of the current drawable, rebuilt by fitImage; applyMatrix builds
     * mDrawMatrix from it by scaling by mScale and then translating by mImageX/mImageY.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final Object mDrawLock = new Object();
    /**
     * Set by onDraw and cleared by redraw, both under mDrawLock; waitForDraw reads it.
     */
    private boolean mDrawn;

    /**
     * Zoom relative to the base matrix, kept in [1, MAX_SCALE] by zoomBy; mImageX and mImageY are
     * the screen translation applied after this scale.
     */
    private float mScale = 1f;
    private boolean mKeepScale;
    private float mImageX;
    private float mImageY;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private Animator mAnimator;
    private FlingAnimation mFlingAnimation;
    private GestureImageViewListener mGestureImageViewListener;
    protected GestureImageViewTouchListener gestureImageViewTouchListener;

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupGestures(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestures(context);
    }

    public GestureImageView(Context context) {
        super(context);
        setupGestures(context);
    }

    private void setupGestures(Context context) {
        setScaleType(ScaleType.MATRIX);
        gestureImageViewTouchListener = new GestureImageViewTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin treats a scale that ended a hair above 1 as unzoomed, so a
                // double tap then zooms in instead of resetting.
                if (mScale > 1.01f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size a drag returns false, so the event is not consumed here and
                // the parent or the ImageView can use it.
                if (mScale <= 1.01f) {
                    return false;
                }
                moveBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mScale <= 1.01f) {
                    return false;
                }
                startFling(velocityX, velocityY);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there is nothing to zoom, so touches go straight to the normal view
        // handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // ACTION_DOWN is reported to the listener before gestures run, even while gestures are
        // disabled.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mGestureImageViewListener != null) {
            mGestureImageViewListener.onTouch(event.getX(), event.getY());
        }
        boolean handled = gestureImageViewTouchListener.onTouch(this, event);
        // Unhandled events fall through to the ImageView, so plain touch behaviour still works.
        return handled || super.onTouchEvent(event);
    }

    /**
     * Runs the zoom and move gestures on one touch event; GestureImageViewTouchListener calls it
     * while gestures are enabled.
     */
    boolean handleGesture(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mAnimator != null) {
            // A new finger stops a running fling, so the image does not keep sliding under it.
            mAnimator.cancel();
        }
        boolean handled = mScaleDetector.onTouchEvent(event);
        // The gesture detector is called before the ||, so it sees every event even when the scale
        // detector already handled it.
        handled = mGestureDetector.onTouchEvent(event) || handled;
        // While zoomed in, the parent (a pager) must not take the drag away.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mScale > 1.01f);
        }
        return handled;
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        this.mGestureImageViewListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base matrix depends on the view size, so a size change refits; before the first
        // layout the width is 0 and fitImage leaves the base matrix as identity.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor may call this before the fields are initialised.
        if (mBaseMatrix != null) {
            fitImage();
        }
    }

    /**
     * Fits the image into the view, centred, and forgets any zoom.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        // With mKeepScale set, the zoom and offset survive and applyMatrix only re-clamps them
        // against the new image.
        if (!mKeepScale) {
            mScale = 1f;
            mImageX = 0f;
            mImageY = 0f;
        }
        // Without a drawable, a laid-out size or an intrinsic size (a drawable without one reports
        // -1), the base matrix stays identity and only the zoom and offset are applied.
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            applyMatrix();
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER scales uniformly so the whole image fits, then centres it: a 1000x500 image in a
        // 500x500 view is scaled by 0.5 and placed at y 125 to 375.
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    /**
     * With true, a new image keeps the current zoom and position instead of being fitted anew.
     */
    public void setKeepScale(boolean keepScale) {
        mKeepScale = keepScale;
    }

    public void resetZoom() {
        mScale = 1f;
        mImageX = 0f;
        mImageY = 0f;
        applyMatrix();
        if (mGestureImageViewListener != null) {
            mGestureImageViewListener.onScale(mScale);
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The new scale is clamped first, and only the factor actually applied moves the offset:
        // at scale 4 a factor of 2 yields scale 5, so applied is 1.25.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        float applied = newScale / mScale;
        // Keeps the image point under the focus fixed on screen, since screen = scale*base +
        // offset; from scale 1 and offset 0, a factor of 2.5 at focusX 100 gives mImageX = 100 -
        // 100*2.5 = -150 before clamping.
        mImageX = focusX - (focusX - mImageX) * applied;
        mImageY = focusY - (focusY - mImageY) * applied;
        mScale = newScale;
        applyMatrix();
        if (mGestureImageViewListener != null) {
            mGestureImageViewListener.onScale(mScale);
        }
    }

    private void moveBy(float dx, float dy) {
        mImageX += dx;
        mImageY += dy;
        applyMatrix();
        if (mGestureImageViewListener != null) {
            mGestureImageViewListener.onPosition(mImageX, mImageY);
        }
    }

    private void startFling(float velocityX, float velocityY) {
        // The animator thread is started on the first fling and reused; onDetachedFromWindow
        // finishes it and clears the field, so the next fling starts a new one.
        if (mAnimator == null) {
            mAnimator = new Animator(this, "GestureImageViewAnimator");
            mAnimator.setDaemon(true);
            mAnimator.start();
        }
        mFlingAnimation = new FlingAnimation();
        mFlingAnimation.setVelocityX(velocityX);
        mFlingAnimation.setVelocityY(velocityY);
        mFlingAnimation.setListener(new FlingAnimationListener() {
            @Override
            public void onMove(final float x, final float y) {
                // post runs each step on the view's UI thread, where moveBy changes the offset and
                // the matrix.
                post(new Runnable() {
                    @Override
                    public void run() {
                        moveBy(x, y);
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
        mAnimator.play(mFlingAnimation);
    }

    /**
     * Keeps the zoomed image covering the view where it can, then shows it.
     */
    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // The base fit is scaled about the origin first; the offset is added last, after clamping.
        mDrawMatrix.postScale(mScale, mScale);
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // rect holds the image's bounds after fit and zoom but before the offset, so rect.left
            // + mImageX is its left edge on screen.
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            float w = rect.width();
            float h = rect.height();
            float minX = Math.min(0f, getWidth() - w - rect.left);
            float maxX = Math.max(0f, -rect.left + (getWidth() - w) / 2f);
            float minY = Math.min(0f, getHeight() - h - rect.top);
            float maxY = Math.max(0f, -rect.top + (getHeight() - h) / 2f);
            // An image narrower than the view is centred; a wider one keeps its offset between
            // minX and -rect.left, so its edges never come inside the view. With the 1000x500
            // image at scale 2 in a 500x500 view, rect is (0,250,1000,750): mImageX stays in
            // [-500, 0] and mImageY becomes -250, which puts the top edge at 0.
            if (w <= getWidth()) {
                mImageX = (getWidth() - w) / 2f - rect.left;
            } else {
                mImageX = Math.max(minX, Math.min(-rect.left, mImageX));
            }
            if (h <= getHeight()) {
                mImageY = (getHeight() - h) / 2f - rect.top;
            } else {
                mImageY = Math.max(minY, Math.min(-rect.top, mImageY));
            }
            if (maxX < minX || maxY < minY) {
                mImageX = 0f;
                mImageY = 0f;
            }
        }
        mDrawMatrix.postTranslate(mImageX, mImageY);
        setImageMatrix(mDrawMatrix);
        invalidate();
    }

    public float getScale() {
        return mScale;
    }

    public float getImageX() {
        return mImageX;
    }

    public float getImageY() {
        return mImageY;
    }

    /**
     * Asks for a new frame from any thread.
     */
    public void redraw() {
        synchronized (mDrawLock) {
            mDrawn = false;
        }
        // postInvalidate may be called from any thread; the frame it schedules runs onDraw, which
        // sets mDrawn.
        postInvalidate();
    }

    /**
     * Waits up to the given time (milliseconds) for the frame asked for by {@link #redraw()};
     * returns whether it was drawn.
     */
    public boolean waitForDraw(long timeout) throws InterruptedException {
        synchronized (mDrawLock) {
            // Waits only once: a notify or the timeout ends the wait, and the result is whatever
            // mDrawn is then; a timeout of 0 waits without limit, as with Object.wait.
            if (!mDrawn) {
                mDrawLock.wait(timeout);
            }
            return mDrawn;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Marks the frame drawn after the image is painted and wakes every waiter in waitForDraw.
        synchronized (mDrawLock) {
            mDrawn = true;
            mDrawLock.notifyAll();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.finish();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
