/*
 * Clips the image view's drawing to a circle. The path is rebuilt on each size change and applied
 * as a clip around the normal image drawing.
 */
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

    private val clipCirclePath = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipCirclePath.reset()
        // The circle is centred and its radius is half the shorter side. For example, 200x100
        // gives centre (100,50) and radius 50, so a non-square view shows a circle rather than an
        // ellipse.
        clipCirclePath.addCircle(w / 2f, h / 2f, min(w, h) / 2f, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clipCirclePath)
        super.onDraw(canvas)
        canvas.restore()
    }

}
