package android.taobao.imagebinder;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What a binder puts on a view: it draws the drawable of an image from the binder's source,
 * remembers the url and the view it is bound to, and hands the drawable back to the binder when
 * recycled (after which it draws nothing).
 */
public class DrawableProxy extends Drawable {
    private final Drawable realDrawable;
    private final String url;
    private final ImageBinder binder;
    private View bindedView;
    private boolean recycled;

    private DrawableProxy(Drawable realDrawable, String url, ImageBinder binder) {
        this.realDrawable = realDrawable;
        this.url = url;
        this.binder = binder;
    }

    public static DrawableProxy obtain(Drawable drawable, String url, ImageBinder binder) {
        return new DrawableProxy(drawable, url, binder);
    }

    public Drawable getRealDrawable() {
        return realDrawable;
    }

    public String getUrl() {
        return url;
    }

    public View getBindedView() {
        return bindedView;
    }

    public void setBindedView(View view) {
        this.bindedView = view;
    }

    /** True once recycled, or when the image's bitmap is gone. */
    public boolean isRecycled() {
        if (recycled) {
            return true;
        }
        if (realDrawable instanceof BitmapDrawable) {
            android.graphics.Bitmap bm = ((BitmapDrawable) realDrawable).getBitmap();
            return bm == null || bm.isRecycled();
        }
        return false;
    }

    /** Width in pixels of the image's bitmap (or of the drawable); 0 when unknown. */
    public float getBitmapWidth() {
        if (realDrawable instanceof BitmapDrawable && ((BitmapDrawable) realDrawable).getBitmap() != null) {
            return ((BitmapDrawable) realDrawable).getBitmap().getWidth();
        }
        return realDrawable == null ? 0 : Math.max(0, realDrawable.getIntrinsicWidth());
    }

    /** Hands the drawable back to the binder and unbinds the view; later calls do nothing. */
    public void recycle() {
        if (recycled) {
            return;
        }
        recycled = true;
        bindedView = null;
        if (binder != null && realDrawable != null) {
            binder.releaseDrawable(realDrawable);
        }
    }

    /**
     * The image is left to the pool's memory cache, where the binder finds it again by url; the
     * proxy keeps drawing it while it is not recycled.
     */
    public void flushImg2Cache() {
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isRecycled() && realDrawable != null) {
            realDrawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (realDrawable != null) {
            realDrawable.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return realDrawable == null ? -1 : realDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return realDrawable == null ? -1 : realDrawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (realDrawable != null) {
            realDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (realDrawable != null) {
            realDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return realDrawable == null ? PixelFormat.TRANSPARENT : realDrawable.getOpacity();
    }
}
