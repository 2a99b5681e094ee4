/*
 * Supplies inline images for Html.fromHtml text, each drawn at the text size and centered against
 * the TextView's font metrics. getDrawable returns a UrlDrawable right away. If the BitmapHolder
 * has the url, the drawable is filled at once; otherwise ConfigCenter's image loader fetches the
 * image, scales it, stores it in the holder, fills the drawable and asks the Callback to refresh
 * layout. The TextView is held weakly, and each step stops quietly once it is gone.
 */
package com.alibaba.intl.android.freeblock.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.freeblock.config.ConfigCenter;
import com.alibaba.intl.android.freeblock.imageloader.ImageLoaderCallback;

import java.lang.ref.WeakReference;

public class HtmlImageGetterV2 implements Html.ImageGetter {

    /**
     * Weak so that a pending image load does not keep the view alive; every use checks for null.
     */
    private final WeakReference<TextView> mTextView;
    private final BitmapHolder mBitmapHolder;
    private final Callback mCallback;

    /**
     * Caller-supplied cache keyed by image url; if it is null, every getDrawable call loads the
     * image again.
     */
    public interface BitmapHolder {
        Bitmap getBitmap(String url);

        void saveBitmap(String url, Bitmap bitmap);
    }

    /**
     * Called after an async image is filled in, because the drawable only gets its size after the
     * text was laid out with an empty placeholder.
     */
    public interface Callback {
        void onRefreshLayout();
    }

    public HtmlImageGetterV2(TextView textView, BitmapHolder bitmapHolder, Callback callback) {
        mTextView = new WeakReference<>(textView);
        mBitmapHolder = bitmapHolder;
        mCallback = callback;
    }

    @Override
    public Drawable getDrawable(String url) {
        UrlDrawable drawable = new UrlDrawable();
        Bitmap bitmap = mBitmapHolder != null ? mBitmapHolder.getBitmap(url) : null;
        if (bitmap != null) {
            fillBitmap(drawable, bitmap);
        } else {
            asyncLoadImage(url, drawable);
        }
        return drawable;
    }


    /**
     * 异步加载并内存缓存
     *
     * @param url
     * @param drawable
     */
    private void asyncLoadImage(final String url, final UrlDrawable drawable) {
        TextView textView = mTextView.get();
        if (textView == null) {
            return;
        }
        // An unmeasured view (both measured sizes 0) falls back to its layout params, which can
        // hold the negative MATCH_PARENT or WRAP_CONTENT values.
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        int width = textView.getMeasuredWidth();
        int height = textView.getMeasuredHeight();
        if (lp != null && width == 0 && height == 0) {
            width = lp.width;
            height = lp.height;
        }
        ConfigCenter.getInstance().getImageLoader().loadImage(url,textView, width, height, new ImageLoaderCallback() {
            @Override
            public void onLoadSuccess(Drawable drawableResource) {
                // The holder stores the scaled bitmap, not the loaded drawable. If resizing yields
                // null, null is passed to saveBitmap, the placeholder stays empty, and
                // onRefreshLayout is still called.
                Bitmap bitmap = resizeDrawableToBitmap(drawableResource);
                if (mBitmapHolder != null) {
                    mBitmapHolder.saveBitmap(url, bitmap);
                }
                HtmlImageGetterV2.this.fillBitmap(drawable, bitmap);
                if (mCallback != null) {
                    mCallback.onRefreshLayout();
                }
            }

            // A failed load leaves the placeholder empty and triggers no refresh.
            @Override
            public void onLoadFailed(String url, Throwable error) {

            }
        });
    }

    /**
     * Bounds take the bitmap size, and marginTop is half the gap between the font's top-to-bottom
     * height and the image height. Example: top -20 and bottom 6 give a text height of 26, so a
     * 16-pixel image gets a marginTop of 5.
     */
    private void fillBitmap(UrlDrawable drawable, Bitmap bitmap) {
        if (drawable == null || bitmap == null) {
            return;
        }

        TextView textView = mTextView.get();
        if (textView == null) {
            return;
        }
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // 与字符基线居中对齐的偏移量
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        float imageHeight = bitmap.getHeight();
        drawable.marginTop = (textHeight - imageHeight) / 2.0F;
        drawable.bitmap = bitmap;
    }

    /**
     * Scales to a height equal to the text size while keeping the aspect ratio. Example: a 200x100
     * drawable at text size 30 gives ratio 2, height 30 and width 60. Returns null for a null
     * drawable, a zero intrinsic size, or a collected view.
     */
    private Bitmap resizeDrawableToBitmap(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicHeight() == 0 || drawable.getIntrinsicWidth() == 0) {
            return null;
        }

        TextView textView = mTextView.get();
        if (textView == null) {
            return null;
        }
        int width;
        float textSize = textView.getTextSize();
        int height = (int) textSize;
        float ratio = (float) (drawable.getIntrinsicWidth()) / (float) (drawable.getIntrinsicHeight());
        width = (int) (ratio * textSize);
        // -1 is PixelFormat.OPAQUE: opaque drawables get RGB_565, and all others keep alpha with
        // ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, (drawable.getOpacity() != -1) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Placeholder handed to the TextView; fillBitmap sets its bitmap and marginTop after creation.
     */
    public static class UrlDrawable extends BitmapDrawable {
        public Bitmap bitmap;
        /**
         * Positive when the image is shorter than the text, which moves the image upward when
         * drawn.
         */
        public float marginTop = 0.0F;
        public float textSize = 0f;

        private final Paint paint = new Paint();

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until a bitmap is set and ignores BitmapDrawable's own bitmap. The y
            // offset -marginTop centers the image on the text.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, -marginTop, paint);
            }
        }
    }
}
