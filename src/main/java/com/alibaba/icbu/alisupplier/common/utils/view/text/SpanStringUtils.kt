package com.alibaba.icbu.alisupplier.common.utils.view.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan

/**
 * Builds a styled text piece by piece; create() gives the text built so far.
 */
class SpanStringUtils {

    private val mBuilder = SpannableStringBuilder()

    fun append(text: CharSequence): SpanStringUtils {
        mBuilder.append(text)
        return this
    }

    /**
     * Appends a blank gap of the given width in pixels.
     */
    fun appendSpace(width: Int): SpanStringUtils {
        val start = mBuilder.length
        mBuilder.append(" ")
        mBuilder.setSpan(SpaceSpan(width), start, mBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder = mBuilder

    private class SpaceSpan(private val width: Int) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = width

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        }
    }
}
