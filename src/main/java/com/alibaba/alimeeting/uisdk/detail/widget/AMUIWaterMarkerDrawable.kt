/*
 * A drawable that fills its bounds with a repeating diagonal text watermark. At construction it
 * renders one tile bitmap, sized from the text metrics, the angle, the spacing and the screen
 * size, and wraps that tile in a BitmapShader set to repeat on both axes. draw simply fills the
 * bounds with that shader. If the marker text is empty, or building the tile fails, or release has
 * been called, the shader is null and nothing is drawn.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import com.alibaba.alimeeting.uisdk.api.widget.AMUIMarkerConfig
import com.alibaba.alimeeting.uisdk.utils.toPx

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan
import kotlin.ranges.coerceAtLeast

class AMUIWaterMarkerDrawable(context: Context, private val markerConfig: AMUIMarkerConfig) :
    Drawable() {
    private val markPrint = Paint()
    private var markShader: BitmapShader? = null
    private var markBit: Bitmap? = null
    /**
     * The dp values from the config are converted to pixels once, using this context.
     */
    private var textSizeInPixel: Float = markerConfig.textSizeInDp.toPx(context).toFloat()
    private var markerHorizontalSpacePixel = markerConfig.markHorizontalSpaceDp.toPx(context)
    private var markerVerticalSpacePixel = markerConfig.markVerticalSpaceDp.toPx(context)

    init {
        // Any exception while building leaves the shader null, which just makes the drawable draw
        // nothing.
        try {
            createWaterMarker(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The config alpha is a fraction that is scaled to 0–255; for example 0.3 × 255 = 76.5,
        // which truncates to 76. The opacity is set only here.
        markPrint.alpha = (markerConfig.alpha * 255).toInt()
    }

    override fun draw(canvas: Canvas) {
        // A repeating shader tiles from the canvas origin, so the pattern lines up the same way
        // whatever the bounds are.
        markShader?.let {
            markPrint.shader = it
            canvas.drawRect(bounds, markPrint)
        }
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    /**
     * The tile has a transparent background, so the drawable is reported as translucent.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    private fun createWaterMarker(context: Context): Boolean {
        if (markerConfig.marker.isEmpty()) {
            return false
        }
        val metrics = context.resources.displayMetrics
        markBit = createWaterMarker(
            markerConfig.marker,
            markerConfig.markerColor,
            textSizeInPixel,
            markerConfig.obliqueAngle,
            markerHorizontalSpacePixel,
            markerVerticalSpacePixel,
            metrics.widthPixels,
            metrics.heightPixels
        )
        // REPEAT on both axes lets one screen-sized tile cover bounds of any size.
        markShader = BitmapShader(markBit!!, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        return true
    }

    /**
     * After release the shader is null, so any later draw call paints nothing.
     */
    fun release() {
        markShader = null
        markBit?.recycle()
        markBit = null
    }

    /**
     * 生成水印图片
     * @param wText 文字
     * @param wColor 文字颜色
     * @param textSizePx 文字大小
     * @param angle 倾斜度
     * @param hSpaceInPixel 水平间距(像素)
     * @param vSpaceInPixel 垂直间距(像素)
     * @param width 屏幕宽(像素)
     * @param height 屏幕高(像素)
     */
    private fun createWaterMarker(
        wText: String,
        wColor: Int,
        textSizePx: Float,
        angle: Int,
        hSpaceInPixel: Int,
        vSpaceInPixel: Int,
        width: Int,
        height: Int
    ): Bitmap {
        val textPaint = Paint()
        textPaint.color = wColor
        textPaint.textSize = textSizePx
        textPaint.typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL)
        val textBounds = Rect()
        textPaint.getTextBounds(wText, 0, wText.length, textBounds)
        // measureText gives the advance width, which is used for sizing and centering; textBounds
        // is used only for the vertical offset.
        val text_width = textPaint.measureText(wText).toInt()
        val fontMetrics = textPaint.getFontMetrics()
        // The line height is leading + ascent + descent, with absolute values taken because ascent
        // is negative.
        val text_height = abs(fontMetrics.leading) + abs(fontMetrics.ascent) + abs(fontMetrics.descent)
        val w: Int
        val h: Int
        // At 90° the tile is narrow and tall: the vertical spacing becomes its width, and the text
        // length plus the horizontal spacing becomes its height.
        if (angle == 90) {
            w = vSpaceInPixel
            h = text_width + hSpaceInPixel
        } else if (angle == 0 || angle == 180) {
            w = text_width + hSpaceInPixel
            h = vSpaceInPixel
        } else {
            // The height is the largest of three needs: the run of text plus spacing, the text's
            // rotated extent, and the line spacing projected onto the slope. It is capped at the
            // screen height, and the width follows from h/|tan|. Example at 45° with text 100,
            // hSpace 50, vSpace 50 and line height 20: 106, 84 and 99 give h = 106, so w = 106.
            val aRadian = Math.PI * angle / 180
            h = min(
                ((text_width + hSpaceInPixel) * sin(aRadian)).toInt()
                    .coerceAtLeast((text_width * sin(aRadian) + text_height * cos(aRadian)).toInt())
                    .coerceAtLeast(((vSpaceInPixel + text_height) / cos(aRadian)).toInt()),
                height
            )
            w = min(width, (h / abs(tan(aRadian))).toInt())
        }
        // 生成实际要带文字的宽高以及对角线
        val width2 = sqrt((h * h + w * w).toDouble())
        // ARGB_4444 uses 16 bits per pixel, which halves the memory of ARGB_8888 for a
        // screen-sized tile.
        val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444)
        val newPath = Path()
        // The text runs along the tile's diagonal from bottom-left to top-right, so its actual
        // slant is set by the tile's h/w ratio, including in the 0° and 90° cases.
        newPath.moveTo(0f, h.toFloat()) //moveTo
        newPath.lineTo(w.toFloat(), 0f) //lineTo
        val canvas = Canvas(result)
        canvas.drawColor(Color.TRANSPARENT)
        // The horizontal offset (diagonal − text width) / 2 centers the text along the path, and
        // the positive vertical offset of half the glyph height moves it below the path.
        canvas.drawTextOnPath(
            wText, newPath, ((width2 - text_width) / 2).toFloat(),
            (textBounds.height() / 2).toFloat(), textPaint
        )
        return result
    }
}
