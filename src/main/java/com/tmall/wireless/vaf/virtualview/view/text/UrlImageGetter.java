/*
 * Supplies images for HTML img tags rendered in a TextView. getDrawable returns an empty
 * UrlDrawable at once and starts a load through the VafContext's image loader. On success, the
 * image is drawn into a bitmap one text line high and, if a height cap is set, scaled down to it.
 * It is then stored in the placeholder, and the TextView's text is re-set on its own thread so the
 * new bounds take effect. The view and context are held weakly, and work against the view stops
 * once it has been collected.
 */
package com.tmall.wireless.vaf.virtualview.view.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.imageloader.VvImageLoader;

import java.lang.ref.WeakReference;

public class UrlImageGetter implements Html.ImageGetter {
    private WeakReference<VafContext> mFreeBlockContext;
    private WeakReference<TextView> mTextView;
    /**
     * Optional height cap in pixels; 0 means images keep the line-height size.
     */
    private int mHeight = 0;

    public UrlImageGetter(TextView textView, VafContext context) {
        mTextView = new WeakReference<TextView>(textView);
        mFreeBlockContext = new WeakReference<VafContext>(context);
    }

    public UrlImageGetter(TextView textView, VafContext context, int height) {
        this(textView, context);
        mHeight = height;
    }

    /**
     * Drawable转换成BitMap
     *
     * @param drawable drawable
     * @return bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // Returns null for zero-sized drawables, which also prevents division by zero in the
        // aspect ratio.
        if (drawable == null || drawable.getIntrinsicHeight() == 0 || drawable.getIntrinsicWidth() == 0) {
            return null;
        }
        TextView textview = mTextView.get();
        if (textview == null) {
            return null;
        }
        float scale = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();

        int lineHeight = textview.getLineHeight();
        // Keeps the aspect ratio at the text's line height. Example: a 200x100 image with a line
        // height of 40 becomes 80x40.
        int bitmapWidth = (int) (lineHeight * scale);

        // Uses RGB_565 only for opaque drawables, so translucent images keep their alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, lineHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmapWidth, lineHeight);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * 填充 bitmap
     *
     * @param drawable drawable
     * @param bitmap   bitmap
     */
    private void fillBitmap(final UrlDrawable drawable, Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }
        final TextView tv = mTextView.get();
        if (tv == null) {
            return;
        }
        // Example: with a cap of 30, an 80x40 bitmap is scaled to 60x30. Bitmaps shorter than the
        // cap are left as they are.
        if (mHeight != 0 && bitmap.getHeight() >= mHeight) {
            bitmap = fitBitmap(bitmap, mHeight);
        }
        // Bounds are set before the bitmap so the span measures the real size once the text is
        // re-laid out.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.bitmap = bitmap;
        // Setting the same text again makes the TextView rebuild its layout with the loaded image;
        // post runs this on the view's own thread.
        tv.post(new Runnable() {

            public void run() {
                CharSequence t = tv.getText();
                tv.setText(t);

            }
        });

    }


    /**
     * 按目标高度等比缩放 bitmap
     *
     * @param bitmap bitmap
     * @param newHeight target height
     */
    private Bitmap fitBitmap(Bitmap bitmap, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Uses one factor for both axes so width follows height proportionally.
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleHeight, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return resizeBitmap;
    }

    @Override
    public Drawable getDrawable(String webPath) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        // No load size is passed, since sizing is done later from the line height and the cap. A
        // failed load leaves the placeholder empty, so nothing is drawn for that image.
        mFreeBlockContext.get().getImageLoader().loadImage(webPath, null, 0, 0, new VvImageLoader.Listener() {

            @Override
            public void onImageLoadSuccess(Drawable resource) {
                Bitmap bitmap = drawableToBitmap(resource);
                fillBitmap(urlDrawable, bitmap);
            }

            @Override
            public void onImageLoadFailed() {

            }

        });

        return urlDrawable;
    }

    /**
     * Placeholder returned to the HTML parser; it draws nothing until a bitmap is filled in, and
     * it then paints that bitmap at the canvas origin.
     */
    public static class UrlDrawable extends BitmapDrawable {
        public Bitmap bitmap;
        private Paint paint;

        public UrlDrawable(){
            paint = new Paint();
        }

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }

    }

}
