/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.compat.effects): scales a loaded bitmap to
 * the target size (when one is given) and rounds its corners, inset by the margin.
 */
package com.taobao.phenix.compat.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class RoundedCornersBitmapProcessor implements BitmapProcessor {
    private final int targetWidth;
    private final int targetHeight;
    private final int radius;
    private final int margin;

    public RoundedCornersBitmapProcessor(int targetWidth, int targetHeight, int radius, int margin) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public String getId() {
        return "RoundedCorners(" + targetWidth + "x" + targetHeight + "," + radius + "," + margin + ")";
    }

    @Override
    public Bitmap process(String key, BitmapSupplier supplier, Bitmap source) {
        int w = targetWidth > 0 ? targetWidth : source.getWidth();
        int h = targetHeight > 0 ? targetHeight : source.getHeight();
        Bitmap out = supplier.get(w, h, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setScale(w / (float) source.getWidth(), h / (float) source.getHeight());
        shader.setLocalMatrix(m);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawRoundRect(new RectF(margin, margin, w - margin, h - margin), radius, radius, paint);
        return out;
    }
}
