/*
 * Wraps a BitmapDrawable and keeps its own alpha, color filter, bitmap filtering and dither, which
 * it applies to the wrapped drawable only for the length of one draw and then restores. Size,
 * opacity, padding and state queries are passed to the wrapped drawable, or to the Drawable
 * defaults when nothing is wrapped. A proxy is created with obtain and tied to a host view with
 * bindHostView. Once bound, draw or recover asks the host to reload through doLoad when the
 * wrapped drawable is null or its bitmap is recycled. release drops the wrapped drawable, and the
 * next draw can then request such a reload.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DrawableProxy extends Drawable {
    /**
     * Host view used for reloading; while it is null, neither draw nor recover can start a reload.
     */
    private LoadableImageView mBindView;
    /**
     * Set to true when a reload is requested and never reset in this class, so each proxy requests
     * at most one reload.
     */
    private boolean mIsRecovering;

    /**
     * Null before anything is wrapped and after release.
     */
    protected BitmapDrawable mRealDrawable;

    /**
     * this drawable is for animation
     */
    protected boolean mAnimated = false;

    /**
     * Copies the wrapped drawable's current filter, bitmap filtering and dither settings, so
     * drawing through a new proxy looks the same as drawing the wrapped drawable; mAlpha stays -1
     * until setAlpha is called.
     */
    private DrawableProxy(BitmapDrawable realDrawable) {
        mRealDrawable = realDrawable;
        mIsRecovering = false;

        if (mRealDrawable != null) {
            Paint tmp = mRealDrawable.getPaint();
            if (tmp != null) {
                mColorFilter = tmp.getColorFilter();
                mIsFilterBitmap = tmp.isFilterBitmap();
                mIsDither = tmp.isDither();
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Redraws only on a real change.
        if (mAlpha != alpha) {
            mAlpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // A null filter is stored as well, and it clears the wrapped drawable's filter during
        // draw.
        mColorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        if (mIsFilterBitmap != filter) {
            mIsFilterBitmap = filter;
            invalidateSelf();
        }
    }

    @Override
    public void setDither(boolean dither) {
        if (mIsDither != dither) {
            mIsDither = dither;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // With a null or recycled drawable and a bound view, this draw paints nothing and hands
        // over to doLoad; with no bound view, a non-null drawable with a recycled bitmap still
        // goes on to be drawn below.
        if (!mIsRecovering && (mRealDrawable == null || (mRealDrawable.getBitmap() != null && mRealDrawable.getBitmap().isRecycled()))) {
            if (mBindView != null) {
                mIsRecovering = true;
                mBindView.doLoad();
                return;
            }
        }
        if (mRealDrawable != null) {
            boolean oldFilterBitmap;
            boolean oldDither;
            int oldAlpha;
            int oldChangingConfigurations;
            Rect oldBounds;
            ColorFilter oldColorFilter;
            // Saves the wrapped drawable's state so it is left unchanged after the draw; the
            // proxy's settings only take effect while it draws.
            Paint oldPaint = mRealDrawable.getPaint();
            oldFilterBitmap = oldPaint.isFilterBitmap();
            oldDither = oldPaint.isDither();
            oldAlpha = oldPaint.getAlpha();
            oldColorFilter = oldPaint.getColorFilter();
            oldChangingConfigurations = mRealDrawable.getChangingConfigurations();
            oldBounds = new Rect(mRealDrawable.getBounds());

            mRealDrawable.setFilterBitmap(mIsFilterBitmap);
            mRealDrawable.setDither(mIsDither);
            // -1 means setAlpha was never called, so the wrapped drawable keeps its own alpha.
            if (mAlpha >= 0) {
                mRealDrawable.setAlpha(mAlpha);
            }
            mRealDrawable.setColorFilter(mColorFilter);
            mRealDrawable.setChangingConfigurations(this.getChangingConfigurations());
            mRealDrawable.setBounds(getBounds());
            // The callback is set only for this draw so invalidations during drawing reach the
            // proxy's host, then cleared so the wrapped drawable does not keep it.
            mRealDrawable.setCallback(getCallback());
            mRealDrawable.draw(canvas);
            mRealDrawable.setCallback(null);

            mRealDrawable.setFilterBitmap(oldFilterBitmap);
            mRealDrawable.setDither(oldDither);
            mRealDrawable.setAlpha(oldAlpha);
            mRealDrawable.setColorFilter(oldColorFilter);
            mRealDrawable.setChangingConfigurations(oldChangingConfigurations);
            mRealDrawable.setBounds(oldBounds);
        }
    }

    /**
     * -1 marks "not set"; setAlpha values are expected to be 0 to 255.
     */
    private int mAlpha = -1;
    private ColorFilter mColorFilter;
    private boolean mIsFilterBitmap;
    private boolean mIsDither;

    public void setColorFilter(int color, PorterDuff.Mode mode) {
        setColorFilter(new PorterDuffColorFilter(color, mode));
    }

    public Bitmap getBitmap() {
        if (mRealDrawable != null) {
            return mRealDrawable.getBitmap();
        }
        return null;
    }

    @Override
    public int getChangingConfigurations() {
        if (mRealDrawable != null) {
            return mRealDrawable.getChangingConfigurations();
        }
        return super.getChangingConfigurations();
    }

    @Override
    public int getIntrinsicHeight() {
        if (mRealDrawable != null) {
            return mRealDrawable.getIntrinsicHeight();
        }
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        if (mRealDrawable != null) {
            return mRealDrawable.getIntrinsicWidth();
        }
        return super.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        if (mRealDrawable != null) {
            return mRealDrawable.getMinimumHeight();
        }
        return super.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        if (mRealDrawable != null) {
            return mRealDrawable.getMinimumWidth();
        }
        return super.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        if (mRealDrawable != null) {
            return mRealDrawable.getOpacity();
        }
        // With nothing wrapped, opacity is reported as unknown rather than guessed.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public boolean getPadding(Rect padding) {
        if (mRealDrawable != null) {
            return mRealDrawable.getPadding(padding);
        }
        return super.getPadding(padding);
    }

    @Override
    public Region getTransparentRegion() {
        if (mRealDrawable != null) {
            return mRealDrawable.getTransparentRegion();
        }
        return super.getTransparentRegion();
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
        if (mRealDrawable != null) {
            mRealDrawable.inflate(r, parser, attrs);
        }
    }

    @Override
    public boolean isStateful() {
        if (mRealDrawable != null) {
            return mRealDrawable.isStateful();
        }
        return super.isStateful();
    }

    /**
     * check whether the content is different between two drawables
     */
    public boolean isContentDifferent(Drawable drawable) {
        // Two proxies count as the same content when they wrap the same BitmapDrawable object,
        // even if they are different proxies; any other drawable is compared to this proxy by
        // identity.
        if (drawable instanceof DrawableProxy) {
            return mRealDrawable != ((DrawableProxy) drawable).mRealDrawable;
        } else {
            return this != drawable;
        }
    }

    /**
     * Same check as in draw, but synchronized and with no drawing; returns true only when it
     * starts a reload, and false when a reload was already requested, the content is usable, or no
     * view is bound.
     */
    public synchronized boolean recover() {
        if (!mIsRecovering && (mRealDrawable == null || (mRealDrawable.getBitmap() != null && mRealDrawable.getBitmap().isRecycled()))) {
            if (mBindView != null) {
                mIsRecovering = true;
                mBindView.doLoad();
                return true;
            }
        }
        return false;
    }

    public boolean release() {
        // The bitmap is released only for a ReleasableBitmapDrawable and only while a view is
        // bound; the wrapped reference is dropped in every case, and the result is always true.
        if (mRealDrawable != null && mRealDrawable instanceof ReleasableBitmapDrawable && mBindView != null) {
            ((ReleasableBitmapDrawable) mRealDrawable).release();
        }
        mRealDrawable = null;
        return true;
    }

    /**
     * The new proxy cannot reload until bindHostView is called, e.g. obtain(d).bindHostView(view).
     */
    public static DrawableProxy obtain(BitmapDrawable realDrawable) {
        return new DrawableProxy(realDrawable);
    }

    /**
     * Returns this so binding can be chained onto obtain.
     */
    public DrawableProxy bindHostView(LoadableImageView imageView) {
        mBindView = imageView;
        return this;
    }

    public Drawable getRealDrawable() {
        return mRealDrawable;
    }

    public boolean isAnimated() {
        return mAnimated;
    }

    /**
     * Only stored here; this class never reads the flag itself.
     */
    public void setAnimated(boolean animated) {
        mAnimated = animated;
    }

    @Override
    public String toString() {
        return "DrawableProxy@" + Integer.toHexString(hashCode());
    }
}
