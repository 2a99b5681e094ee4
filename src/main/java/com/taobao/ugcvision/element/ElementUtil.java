package com.taobao.ugcvision.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws the texts of a script into bitmaps. */
final class ElementUtil {
    private ElementUtil() {
    }

    /** The text drawn in white at the given size (pixels), on a transparent bitmap just big enough. */
    static Bitmap text2Bitmap(String text, int fontSize) {
        String content = text == null ? "" : text;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(fontSize > 0 ? fontSize : 24);
        Rect bounds = new Rect();
        paint.getTextBounds(content, 0, content.length(), bounds);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(content)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(content, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
