/*
 * Rasterizes text with a built-in typeface into an ARGB bitmap, or measures it without drawing.
 * One Canvas and one TextPaint are reused across calls, and each call sets the paint properties it
 * needs before measuring.
 */
package com.taobao.taopai.business.edit.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextPaint;

import com.taobao.taopai.stage.Typefaces;

public class TextRasterizerEx {

    private final Canvas canvas = new Canvas();
    private final TextPaint paint = new TextPaint();

    /**
     * Splits on newlines and sizes the bitmap to the widest line rounded up, with height equal to
     * one metric line height times the line count; e.g. top -30 and bottom 8 with three lines give
     * 114. Each dimension is clamped to at least 1 so createBitmap accepts it. The first baseline
     * sits at -top and each following line moves down by -ascent + descent.
     */
    public Bitmap getTextLine(String lineText, float size, int color, int typeface) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setTypeface(Typefaces.getBuiltin(typeface));
        paint.setTextSize(size);
        paint.setStyle(Paint.Style.FILL);

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // line.
        String[] textLines = lineText.split( "\n" );
        int height = (fontMetricsInt.bottom - fontMetricsInt.top) * textLines.length;
        // max width.
        float maxWidth = 0f;
        for(String singleLine : textLines) {
            float width = paint.measureText(singleLine);
            if(maxWidth < width) {
                maxWidth = width;
            }
        }
        int mBitmapWidth = (int) Math.ceil(maxWidth);
        mBitmapWidth = mBitmapWidth > 0 ? mBitmapWidth : 1;
        height = height > 0 ? height : 1;
        final Bitmap bitmap = Bitmap.createBitmap(mBitmapWidth, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        float leverY = -fontMetricsInt.top;
        for(String singleLine : textLines) {
            canvas.drawText(singleLine, 0, leverY, paint);
            leverY += -paint.ascent() + paint.descent();
        }
        return bitmap;
    }

    /**
     * Measures the string as one line without splitting on newlines; the color is left as the last
     * call set it, since it does not affect the size.
     */
    public Point getTextLineSize(final String text, float textSize, int typeface) {
        int width, height;
        paint.setAntiAlias(true);
        paint.setTypeface(Typefaces.getBuiltin(typeface));
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        width = (int) Math.ceil(paint.measureText(text));
        height = fontMetricsInt.bottom - fontMetricsInt.top;
        return new Point(width, height);
    }
}
