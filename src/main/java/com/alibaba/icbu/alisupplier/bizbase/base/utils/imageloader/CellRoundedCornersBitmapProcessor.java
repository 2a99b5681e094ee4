/*
 * Phenix bitmap processor that paints the source bitmap through a scaled shader into a rounded
 * rectangle on a new bitmap taken from the supplier. The output takes its size from the target
 * width and height, or from the source when a target is zero or less.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.bitmap.BitmapProcessor;

public class CellRoundedCornersBitmapProcessor implements BitmapProcessor {
    /**
     * Used as both the x and y corner radius, in output pixels.
     */
    private final int mRadius;
    private final int mTargetHeight;
    private final int mTargetWidth;

    /**
     * Width and height of zero make the output match the source size and leave the shader
     * unscaled.
     */
    public CellRoundedCornersBitmapProcessor(int radius) {
        this(0, 0, radius);
    }

    private void drawRoundRect(Canvas canvas, Paint paint, float width, float height) {
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        int radius = this.mRadius;
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    /**
     * Width 150, height 100 and radius 8 give "W150$H100$R8"; the one-argument constructor with
     * radius 8 gives "W0$H0$R8".
     */
    @Override
    public String getId() {
        return "W" + this.mTargetWidth + "$H" + this.mTargetHeight + "$R" + this.mRadius;
    }

    @Override
    public Bitmap process(@NonNull String key, @NonNull BitmapProcessor.BitmapSupplier bitmapSupplier, @NonNull Bitmap bitmap) {
        bitmap.getWidth();
        bitmap.getHeight();
        // Scales the shorter source side to the target width. For example, a 400x300 source with
        // width 150 gives 0.5. Anything past the target's right or bottom edge is cut off, and
        // CLAMP repeats edge pixels where the scaled image falls short.
        // Without a target size, the source size is kept unscaled.
        int targetWidth = this.mTargetWidth > 0 ? this.mTargetWidth : bitmap.getWidth();
        int targetHeight = this.mTargetHeight > 0 ? this.mTargetHeight : bitmap.getHeight();
        float min = this.mTargetWidth > 0 ? (this.mTargetWidth * 1.0f) / Math.min(bitmap.getWidth(), bitmap.getHeight()) : 1.0f;
        // Keeps the source pixel config, or uses PexodeOptions.CONFIG when the source reports
        // none.
        Bitmap result = bitmapSupplier.get(targetWidth, targetHeight, bitmap.getConfig() != null ? bitmap.getConfig() : PexodeOptions.CONFIG);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Anti-aliasing smooths the curved corner edges; pixels outside the rounded rectangle stay
        // as the supplied bitmap had them.
        paint.setAntiAlias(true);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(min, min);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        drawRoundRect(canvas, paint, targetWidth, targetHeight);
        return result;
    }

    /**
     * Values are stored as given with no range checks, and a negative radius is passed to
     * drawRoundRect unchanged.
     */
    public CellRoundedCornersBitmapProcessor(int targetWidth, int targetHeight, int radius) {
        this.mTargetWidth = targetWidth;
        this.mTargetHeight = targetHeight;
        this.mRadius = radius;
    }
}
