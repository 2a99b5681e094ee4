/*
 * Draws a text run over a filled rounded rectangle in its own text color. The span is as wide as
 * the measured text plus the horizontal padding. getSize stores that width in mSize, and draw then
 * reads it, so draw depends on a prior getSize call. setPadding must be called before layout so
 * the padding counts.
 */
package com.alibaba.hermes.im.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RectBackgroundColorSpan(
    private val mBackgroundColor: Int,
    private val mTextColor: Int,
    private val mCornerRadius: Float
) : ReplacementSpan() {
    private var mBgRect: RectF = RectF()
    private var mSize = 0
    // 文本框内边距
    private var mLeftPadding = 0f
    private var mTopPadding = 0f
    private var mRightPadding = 0f
    private var mBottomPadding = 0f

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // 保存paint默认属性
        val defaultColor = paint.color

        // 绘制矩形背景色，背景色大小与mSize，内边距大小有关
        paint.color = mBackgroundColor
        paint.isAntiAlias = true
        // The box runs from the ascent minus the top padding to the descent plus the bottom
        // padding. For example, with y 100, ascent -30 and top padding 4, the top is 66.
        mBgRect[x, y + paint.ascent() - mTopPadding, x + mSize] = y + paint.descent().toFloat() + mBottomPadding
        // 绘制圆角矩形
        canvas.drawRoundRect(mBgRect, mCornerRadius, mCornerRadius, paint)

        // 绘制 text
        paint.color = mTextColor
        // The rectangle starts at x, so only the text moves right by the left padding.
        canvas.drawText(text, start, end, x + mLeftPadding, y.toFloat(), paint)

        // 恢复paint
        paint.color = defaultColor
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The width is truncated to an int. For example, 50.7 + 8 + 8 gives 66.
        mSize = (paint.measureText(text, start, end) + mLeftPadding + mRightPadding).toInt()
        fm?.let {
            // Ascent is negative, so subtracting makes the line taller upward.
            it.ascent -= mTopPadding.toInt()
            it.descent += mBottomPadding.toInt()
        }
        return mSize
    }

    fun setPadding(left: Float, top: Float, right: Float, bottom: Float) {
        mLeftPadding = left
        mTopPadding = top
        mRightPadding = right
        mBottomPadding = bottom
    }
}
