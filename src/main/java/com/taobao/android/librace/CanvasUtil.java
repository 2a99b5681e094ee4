/*
 * Renders one line of text into ARGB_8888 bitmaps and measures it, all with one shared Paint.
 * getTextSize sets the size, white color, left alignment and anti-aliasing on that Paint. Both
 * drawText methods draw with whatever state it left.
 */
package com.taobao.android.librace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

public class CanvasUtil {
    private Paint paint;

    @Keep
    public CanvasUtil() {
        paint = new Paint();
    }

    @Keep
    public Bitmap drawText(String text, int w, int h) {

        if (w <= 0 || h <= 0) {
            return null;
        }

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Ascent is negative, so y = -ascent places the baseline one ascent below row 0; for an
        // ascent of -30 the baseline sits at y 30.
        canvas.drawText(text, 0, -fm.ascent, paint);
        canvas.save();
        return bitmap;
    }

    @Keep

    public void getTextSize(int textSize, String text, int size[]) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Rect targetRect = new Rect();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.getTextBounds(text, 0, text.length(), targetRect);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        targetRect.top = 0;
        targetRect.bottom = fontMetrics.bottom - fontMetrics.top;
        // Adds the left bearing on both sides, so bounds from left 2 to right 52 give 50 + 4 = 54.
        // The height comes from font metrics: bottom 9 and top -35 give 44.
        size[0] = targetRect.width() + targetRect.left * 2;
        size[1] = targetRect.height();
    }

    @Keep
    public void drawText(String text, int w, int h, ByteBuffer buffer) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, 0, -fm.ascent, paint);
        canvas.save();

        // Writes w*h*4 bytes from the buffer's position, which is 8000 for 100 by 20, so the
        // buffer needs that much room. The bitmap is recycled once its pixels are copied.
        bitmap.copyPixelsToBuffer(buffer);

        bitmap.recycle();
    }
}
