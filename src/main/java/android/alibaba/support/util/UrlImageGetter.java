/*
 * Supplies drawables for images in HTML rendered into a TextView. getDrawable returns a new
 * UrlDrawable at once and requests the URL through ScrawlerManager. When the bitmap arrives,
 * fillBitmap stores it in that drawable, sets its bounds and makes the TextView re-measure and
 * re-layout. Context and TextView are held weakly, so a callback that arrives after either is gone
 * does nothing. When a height was given, images at least that tall are first scaled proportionally
 * to it.
 */
package android.alibaba.support.util;

import android.alibaba.inquiry.util.UrlDrawable;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;

import java.lang.ref.WeakReference;

public class UrlImageGetter implements Html.ImageGetter {
    /**
     * A value of 0 means no height limit, because fillBitmap scales only when this is non-zero.
     */
    private int mHeight = 0;
    private WeakReference<Context> context;
    private WeakReference<TextView> textView;

    public UrlImageGetter(Context context, TextView textView) {
        this.context = new WeakReference<Context>(context);
        this.textView = new WeakReference<TextView>(textView);
    }

    public UrlImageGetter(Context context, TextView textView, int height) {
        this.context = new WeakReference<Context>(context);
        this.textView = new WeakReference<TextView>(textView);
        this.mHeight = height;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable drawable = new UrlDrawable();
        ScrawlerManager.requestUrl(source)
                .into(new IImageLoader.FetchedListener() {
                    @Override
                    public void onSuccess(BasicImageLoaderParams basicImageLoaderParams, Bitmap bitmap) {
                        fillBitmap(drawable, bitmap);
                    }

                    @Override
                    public void onFailed(BasicImageLoaderParams basicImageLoaderParams,
                                         String s,
                                         Throwable throwable) {
                    }
                });
        // The drawable is returned before loading finishes; onFailed leaves it untouched.
        return drawable;
    }

    private Bitmap loadBitmap(String imageUrl) {
        if (context.get() == null) {
            return null;
        }
        return ScrawlerManager.loadBitmap(imageUrl, 0);
    }

    private void fillBitmap(UrlDrawable drawable, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Context activityContext = context.get();
        TextView targetTextView = textView.get();
        if (activityContext == null || targetTextView == null) {
            return;
        }
        // Example: with a limit of 100, a 400x200 bitmap gets scale 0.5 and becomes 200x100; an
        // image exactly 100 tall is still rescaled, with scale 1.
        if (this.mHeight != 0 && bitmap.getHeight() >= this.mHeight) {
            bitmap = fitBitmap(bitmap, this.mHeight);
        }

        drawable.setBounds(0, 0, 0 + bitmap.getWidth(), 0 + bitmap.getHeight());
        drawable.bitmap = bitmap;
        // The TextView laid itself out with the drawable's earlier bounds, so it must re-measure
        // and request layout to make room for the image.
        targetTextView.measure(0, 0);
        targetTextView.requestLayout();
    }

    /**
     * 适应指定尺寸的图片
     */
    private Bitmap fitBitmap(Bitmap bitmap, int height) {
        final int width = bitmap.getWidth();
        final int oldHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // The float cast gives 100/200 = 0.5 instead of integer 0; width and height share one
        // factor, which keeps the aspect ratio.
        float scale = (float) height / oldHeight;
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bitmap, 0, 0, width, oldHeight, matrix, true);
    }
}
