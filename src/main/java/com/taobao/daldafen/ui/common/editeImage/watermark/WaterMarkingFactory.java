/*
 * Produces new bitmaps from a source: either a copy with one line of text drawn rotated about a
 * rectangle's centre, or a copy with a second bitmap drawn over it through a matrix. When no paint
 * is passed, resetTextPaint builds a default paint from the colour, alpha, size, anti-alias and
 * underline fields.
 */
package com.taobao.daldafen.ui.common.editeImage.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 利用Bitmap和matrix的特性。画图都在这里加。
 * 添加文字到bitmap中
 */

public class WaterMarkingFactory {
    /**
     * Same shadow values and 5-degree level snap as ScalableTextView, so text drawn here gets the
     * same offset and snapping.
     */
    private final int SHADE_RADIUS = 2;
    private final int DEFAULT_SIZE = 1;
    private final float SHADE_COEFFICIENT = 2.0f;
    private final double SHADE_ANGLE = Math.PI * 2 / 3.0;
    private final int SHADE_COLOR = 0xB2000000;
    private final int DEFAULT_HORIZONTAL_TORARENT = 5;

    private Bitmap.Config config = Bitmap.Config.ARGB_8888;
    private Paint textPaint = null;
    //文字的类型。
    private int textColor = Color.WHITE;
    private int alpha = 255;
    private int textSize = 26;
    private boolean antiAlias = true;
    private boolean underlineText = true;

    static {
        ReportUtil.by(-291787800);
    }

    public WaterMarkingFactory() {
        resetTextPaint();
    }

    public Bitmap addWatermarkText(Bitmap originBitmap, Paint textPaint, int angle, Rect rect, String watermarkText) {
        // A null or recycled source yields a blank 1x1 bitmap instead of drawing.
        if (originBitmap == null || originBitmap.isRecycled()) {
            return Bitmap.createBitmap(DEFAULT_SIZE, DEFAULT_SIZE, Bitmap.Config.ARGB_8888);
        }
        // A non-null caller paint is used as given and is modified below, so its flags and shadow
        // stay set after return.
        if (textPaint == null) {
            resetTextPaint();
            textPaint = this.textPaint;
        }
        textPaint.setFilterBitmap(true);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setShadowLayer(SHADE_RADIUS, (float) (0 - SHADE_COEFFICIENT * Math.cos(SHADE_ANGLE)), (float) (SHADE_COEFFICIENT * Math.sin(SHADE_ANGLE)), SHADE_COLOR);
        // The mutable copy in config format leaves the source untouched; drawing the source again
        // at 0,0 repaints the same pixels.
        Bitmap resultBitmap = originBitmap.copy(config, true);
        Canvas canvas = new Canvas(resultBitmap);
        Bitmap neededBitmap = originBitmap;
        canvas.drawBitmap(neededBitmap, 0, 0, null);
        int temAngle = (Math.abs(angle) < DEFAULT_HORIZONTAL_TORARENT) ? 0 : angle;
        Rect textBound = new Rect();
        textPaint.getTextBounds(watermarkText, 0, watermarkText.length(), textBound);
        // Resizes the caller's rect in place to the measured text size around the same centre. For
        // example, text 200x40 in a 180x50 rect gives gaps 10 and -5, so the rect becomes 200 wide
        // and 40 tall; its left and bottom are then the text origin and baseline.
        int lengthGap = (textBound.width() - rect.width()) / 2;
        int heightGap = (textBound.height() - rect.height()) / 2;
        rect.set(rect.left - lengthGap, rect.top - heightGap, rect.right + lengthGap, rect.bottom + heightGap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.save();
        canvas.rotate(temAngle, rect.centerX(), rect.centerY());
        canvas.drawText(watermarkText, rect.left, rect.bottom, textPaint);
        canvas.restore();
        return resultBitmap;
    }

    private void resetTextPaint() {
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAlpha(alpha);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(antiAlias);
        textPaint.setUnderlineText(underlineText);
        textPaint.setStyle(Paint.Style.FILL);
    }


    /**
     * 将小的图片添加到大的图片中
     *
     * @param bigBitmap      大图片
     * @param overlapBitmap  小图片
     * @param overAlpha      设置的Alpha值
     * @param relativeMatrix 绘制小图时使用的变换矩阵
     * @return 叠加后的新图片
     */
    public Bitmap overlayBitmap(Bitmap bigBitmap, Bitmap overlapBitmap, int overAlpha, Matrix relativeMatrix) {
        // overAlpha from 0 to 255 fades the whole overlay, and relativeMatrix maps overlapBitmap's
        // pixels into bigBitmap's pixel space.
        Bitmap resultBitmap = bigBitmap.copy(config, true);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bigBitmap, 0, 0, null);
        Paint overlapPaint = new Paint();
        overlapPaint.setAlpha(overAlpha);
        overlapPaint.setAntiAlias(true);
        canvas.drawBitmap(overlapBitmap, relativeMatrix, overlapPaint);
        return resultBitmap;
    }

    /**
     * setter
     */
    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public void setConfig(Bitmap.Config config) {
        this.config = config;
    }

    /**
     * These fields are read only by resetTextPaint, which runs in the constructor and whenever
     * addWatermarkText is given a null paint.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public void setUnderlineText(boolean underlineText) {
        this.underlineText = underlineText;
    }
}
