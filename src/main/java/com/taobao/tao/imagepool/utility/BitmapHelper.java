/*
 * Static bitmap utilities: decoding bytes or files, encoding to JPEG or PNG bytes, rounding
 * corners, scaling, sniffing image headers, and drawing progress and grayscale label bitmaps.
 * Decode and encode helpers catch OutOfMemoryError and return null instead of throwing.
 * createProgressDrawable is the only method that goes through ImagePool: it looks up a cached
 * handler by key, and on a miss it draws the bitmap, stores it in the pool and waits until the
 * pool has it.
 */
package com.taobao.tao.imagepool.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.imagepool.ImageHandler;
import com.taobao.tao.imagepool.ImagePool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class BitmapHelper {

    static {
        ReportUtil.by(173977144);
    }

    /**
     * Returns null for null bytes, for data the platform decoder rejects, or when decoding runs
     * out of memory.
     */
    public static Bitmap decodeBytes(byte[] bytes) {
        Bitmap bitmap = null;
        try {
            if (bytes != null) {
                try {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (java.lang.OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        } finally {
        }
        return bitmap;
    }

    public static Bitmap decodeFile(String filePath) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            // A null preferred config lets the decoder choose the pixel format from the file.
            options.inPreferredConfig = null;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (bitmap != null) {
                // Quality 100 is the least lossy JPEG setting; the result is null for a null
                // bitmap or on OutOfMemoryError, and the stream is closed in every case.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bytes = bos.toByteArray();
            }
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (bitmap != null) {
                // PNG is lossless, so the quality value is ignored here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bytes = bos.toByteArray();
            }
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static Bitmap toRoundedCorner(Bitmap bitmap) {
        return getRoundedCornerBitmap(bitmap, 6f);
    }

    /**
     * Draws an opaque rounded rectangle the size of the source, then draws the source with SRC_IN,
     * so only pixels inside the rectangle are kept and the corners become transparent; pixels is
     * the corner radius on both axes.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        if (bitmap == null)
            return null;
        // 创建一个和原始图片一样大小位图
        Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());
        // 创建带有位图roundConcerImage的画布
        Canvas canvas = new Canvas(roundConcerImage);
        // 创建画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 创建一个和原始图片一样大小的矩形
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        // Only the rectangle's alpha matters under SRC_IN, so any opaque color gives the same
        // result.
        paint.setColor(0xff424242);

        // 画一个和原始图片一样大小的圆角矩形
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // 设置相交模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // 把原始图片绘制到圆角矩形上
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return roundConcerImage;

    }

    /**
     * The drawable must report a positive intrinsic width and height; non-opaque drawables get
     * ARGB_8888 so transparency is kept, and opaque ones use the smaller RGB_565.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleToFit(Bitmap b, int toWidth, int toHeight) {
        if (b == null) {
            return null;
        }

        int bWidth = b.getWidth();
        int bHeight = b.getHeight();
        // Both factors divide by the longer side, so the longer side maps to its target. For
        // example, a 200x100 bitmap with a 100x100 target gives factors 0.5 and 0.5 and a 100x50
        // result; the aspect ratio is kept only when toWidth equals toHeight.
        float factor_width = (float) toWidth / (float) Math.max(bWidth, bHeight);
        float factor_height = (float) toHeight / (float) Math.max(bWidth, bHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(factor_width, factor_height);
        return Bitmap.createBitmap(b, 0, 0, bWidth, bHeight, matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap b, int toWidth, int toHeight) {
        if (b == null) {
            return null;
        }
        int bWidth = b.getWidth();
        int bHeight = b.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own to hit the exact target, so the aspect ratio may change;
        // for example, 200x100 to 50x50 uses 0.25 by 0.5.
        matrix.postScale((float) toWidth / (float) bWidth, (float) toHeight / (float) bHeight);
        return Bitmap.createBitmap(b, 0, 0, bWidth, bHeight, matrix, true);
    }

    public static boolean isJpeg(byte[] bimap) {
        // Checks the two-byte JPEG start-of-image marker; the array must be longer than two bytes.
        return bimap != null && bimap.length > 2 && bimap[0] == (byte) 0xFF
                && bimap[1] == (byte) 0xD8;
    }

    public static boolean isPng(byte[] bimap) {
        // Compares the full eight-byte PNG signature; the array must be longer than eight bytes.
        return bimap != null && bimap.length > 8 && bimap[0] == (byte) 0x89 && bimap[1] == 0x50
                && bimap[2] == 0x4E && bimap[3] == 0x47 && bimap[4] == 0x0D && bimap[5] == 0x0A
                && bimap[6] == 0x1A && bimap[7] == 0x0A;
    }

    public static android.graphics.drawable.Drawable createProgressDrawable(
            android.graphics.drawable.Drawable base, int textSize, int srcColor, int desColor,
            float density, int progress) {

        // The cache key is built from every visual parameter, so the same inputs reuse the pooled
        // drawable instead of drawing again.
        final String key = "temp:/" + textSize + srcColor + desColor + density + progress;
        ImageHandler handler = ImagePool.instance().getCachedHandler(key);
        if (handler != null) {
            return handler.getDrawable();
        } else {
            if (base == null) {
                return null;
            }
            int width = base.getIntrinsicWidth();
            int height = base.getIntrinsicHeight();

            // base must be a BitmapDrawable, because its bitmap is cast and drawn later as the
            // erase mask.
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    base.getOpacity() == PixelFormat.OPAQUE ? Bitmap.Config.RGB_565
                            : Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();

            // Height of the progress fill measured from the bottom; for example, height 80 and
            // progress 25 gives desh 20, so desColor covers rows 60 to 80 over the srcColor
            // background.
            int desh = height * progress / 100;
            paint.setColor(srcColor);
            canvas.drawRect(0, 0, width, height, paint);

            paint.setColor(desColor);
            canvas.drawRect(0, height - desh, width, height, paint);
            // 文字

            paint.setColor(0xff999999);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(progress + "%");
            // The text is centered horizontally, with its baseline 12 density-scaled pixels above
            // the bottom edge.
            canvas.drawText(progress + "%", width / 2 - (int) (textWidth / 2), height - 12
                    * density, paint);

            // DST_OUT erases the drawn colors wherever the base bitmap is opaque, so the base acts
            // as a cut-out mask.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(((BitmapDrawable) base).getBitmap(), 0, 0, paint);

            Future<String> future = ImagePool.instance().addBitmap(bitmap, key, 2,
                    false);
            try {
                // Blocks until the pool has added the bitmap, so the lookup below can find it;
                // interruption or failure is only printed.
                future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            handler = ImagePool.instance().getImageHandler(key, 2, null);
            if (handler != null) {
                ((TBDrawable) handler.getDrawable()).setTargetDensity((int) (160 * density));
                return handler.getDrawable();
            }

        }
        return null;

    }

    public static Bitmap createGrayTextBitmap(Context context, Bitmap originalBitmap,
                                              String text) {

        int height = originalBitmap.getHeight();
        int width = originalBitmap.getWidth();
        float density = context.getResources().getDisplayMetrics().density;

        // RGB_565 has no alpha channel, so transparent areas of the original end up black.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint;

        paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns the original into grayscale as it is drawn.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter fliter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(fliter);
        canvas.drawBitmap(originalBitmap, 0, 0, paint);

        // Clears the color filter so the label box and text keep their own colors.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Rect bounds = new Rect();
        // Text size is 14 density-independent units; for example, density 2 gives 28 pixels.
        paint.setTextSize((int) (14 * density));
        paint.getTextBounds(text, 0, text.length(), bounds);

        paint.setColor(Color.WHITE);
        int tLeft = (bitmap.getWidth() - bounds.width()) / 2;
        int tTop = (bitmap.getHeight() - bounds.height()) / 2;

        // A white box centered on the bitmap, extended 5 pixels right and down past the measured
        // text bounds, forms the label background.
        canvas.drawRect(tLeft, tTop, tLeft + bounds.width() + 5, tTop + bounds.height() + 5, paint);

        paint.setColor(Color.RED);
        canvas.drawText(text, tLeft, tTop + bounds.height(), paint);

        return bitmap;
    }
}
