/*
 * Draws a text label centred on a rounded background with a 4dp corner radius, sized from the text
 * plus padding. layout measures the text and works out the size, text origin and background
 * bounds. It runs once in init, and again on the next draw after setColor, setPadding or setText
 * flag it and invalidate. The intrinsic width and height return the last computed size, so they
 * reflect a change only after a draw.
 */
package com.alibaba.icbu.alisupplier.poplayer.view.widget

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import androidx.annotation.ColorInt

class NotificationHighLightDrawable(var content: String,
                                    @ColorInt var textColor: Int,
                                    @ColorInt var backgroundColor: Int) : Drawable() {

    /**
     * Scratch rect filled by getTextBounds; only its width is used, for mWidth.
     */
    private val mBounds = Rect()
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f,
            Resources.getSystem().displayMetrics)
    }
    /**
     * Left/right 10dp and top/bottom 3dp; at density 2 that is 20, 6, 20, 6 px.
     */
    private val mPadding = RectF(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
        Resources.getSystem().displayMetrics),
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
            Resources.getSystem().displayMetrics),
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
            Resources.getSystem().displayMetrics),
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
            Resources.getSystem().displayMetrics))

    private var mBackground: GradientDrawable = GradientDrawable().apply {
        cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics)
        setColor(backgroundColor)
    }

    private var mWidth: Float = 0f
    private var mHeight: Float = 0f
    private var mTextWidth: Float = 0f


    private var mStartX = 0f
    private var mStartY = 0f

    /**
     * Dirty flag checked by draw, so repeated setters cause one layout.
     */
    private var requestLayout = true
    /**
     * Fixed line height independent of the text; at density 2, (28 + 0.5).toInt() = 28 px.
     */
    private var mTextHeight: Int = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f,
        Resources.getSystem().displayMetrics) + 0.5).toInt()

    init {
        layout()
    }

    private fun layout() {
        mPaint.getTextBounds(content, 0, content.length, mBounds)

        // Blank text counts as zero wide, which puts mStartX at half the width.
        mTextWidth = if (content.isBlank()) 0f else mPaint.measureText(content)

        mWidth = mBounds.width().toFloat() + mPadding.left + mPadding.right

        // E.g. 28 + 6 + 6 = 40 px at density 2.
        mHeight = mTextHeight + mPadding.top + mPadding.bottom

        mStartX = (mWidth - mTextWidth) / 2f

        // Baseline that centres the glyphs vertically: with ascent -22 and descent 6, 40/2 +
        // |-16|/2 = 28.
        mStartY = mHeight / 2f + Math.abs(mPaint.ascent() + mPaint.descent()) / 2f

        // 设置背景大小
        mBackground.setBounds(0, 0, mWidth.toInt(), mHeight.toInt())
    }

    override fun draw(canvas: Canvas) {
        // Layout is deferred to draw, so a setter call takes effect only when the drawable is next
        // drawn.
        if (requestLayout) {
            requestLayout = false
            layout()
        }
        // 先绘制背景
        mBackground.draw(canvas)

        canvas.drawText(content, mStartX, mStartY, mPaint)
    }

    /**
     * Alpha and colour filters are not applied; the paint and background keep their own colours.
     */
    override fun setAlpha(alpha: Int) {
        // ignore
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // ignore
    }

    /**
     * Reported as translucent because the rounded corners leave transparent pixels.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    fun setColor(@ColorInt color: Int) {
        mPaint.color = color
        requestLayout = true
        invalidateSelf()
    }

    fun setPadding(left: Float, top: Float, right: Float, bottom: Float) {
        mPadding.set(left, top, right, bottom)
        requestLayout = true
        invalidateSelf()
    }

    fun setText(text: String) {
        this.content = text
        requestLayout = true
        invalidateSelf()
    }

    override fun getIntrinsicHeight(): Int {
        return mHeight.toInt()
    }

    override fun getIntrinsicWidth(): Int {
        return mWidth.toInt()
    }

}
