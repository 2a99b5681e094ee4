package com.taobao.daldafen.desktop.tools.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.min

/**
 * Image view whose content is clipped to a circle.
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
    AppCompatImageView(context, attrs, defStyle) {

    private val halfWidth get() = width.toFloat() / 2
    private val halfHeight get() = height.toFloat() / 2
    private val radius get() = min(halfWidth, halfHeight)
    private val clipCirclePath get() =
        Path().apply { addCircle(halfWidth, halfHeight, radius, Path.Direction.CW) }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clipCirclePath)
        super.onDraw(canvas)
        canvas.restore()
    }

}
