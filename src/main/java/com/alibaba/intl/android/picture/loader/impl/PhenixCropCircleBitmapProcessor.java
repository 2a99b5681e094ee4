/*
 * Crops a bitmap to a centred circle whose diameter is the shorter side, drawn into a square
 * bitmap from Phenix's supplier, with an optional ring outline. getId encodes stroke size and
 * colour. The default processor, for example, gives "WS0.0$C0".
 */
package com.alibaba.intl.android.picture.loader.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.NonNull;

import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.bitmap.BitmapProcessor;

public class PhenixCropCircleBitmapProcessor implements  BitmapProcessor {
    private final float mStrokeSize;
    private final int mStrokeColor;

    public PhenixCropCircleBitmapProcessor() {
        this(0, 0);
    }

    public PhenixCropCircleBitmapProcessor(float strokeSize, int strokeColor) {
        mStrokeSize = strokeSize;
        mStrokeColor = strokeColor;
    }

    @Override
    public String getId() {
        return "WS" + mStrokeSize + "$C" + mStrokeColor;
    }

    @Override
    public Bitmap process(@NonNull String imageUri, @NonNull BitmapSupplier supplier, @NonNull Bitmap src) {
        // For a 200×100 source, size is 100, x is -50, y is 0 and radius is 50. Shifting the
        // shader by -50 shows the central 100-pixel band of the image.
        int size = Math.min(src.getWidth(), src.getHeight());
        int x = (size - src.getWidth()) / 2;
        int y = (size - src.getHeight()) / 2;
        float radius = size / 2f;

        // A source with a null config falls back to PexodeOptions.CONFIG.
        Bitmap.Config config = src.getConfig() != null ? src.getConfig() : PexodeOptions.CONFIG;

        Bitmap squared = supplier.get(size, size, config);

        BitmapShader shader = new BitmapShader(src, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(x, y);
            shader.setLocalMatrix(matrix);
        }

        Canvas canvas = new Canvas(squared);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        canvas.drawCircle(radius, radius, radius, paint);

        // A ring is drawn only for a positive stroke. With radius 50 and stroke 4, the path radius
        // is 50 - 2 + 1 = 49, so the ring covers radii 47 to 51.
        if (mStrokeSize > 0) {
            Path path = new Path();
            Paint strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(mStrokeColor);
            strokePaint.setStrokeWidth(mStrokeSize);
            path.addCircle(radius, radius, radius - (mStrokeSize / 2.0f) + 1.0f, Path.Direction.CCW);
            canvas.drawPath(path, strokePaint);
        }

        return squared;
    }
}
