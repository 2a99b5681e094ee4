package com.taobao.daldafen.desktop.mine.v4.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Round avatar of the mine header: the picture is clipped to a circle and a border of the theme's
 * colour is drawn around it (none while the colour is transparent).
 */
class MineAvatar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val borderWidth = 2 * context.resources.displayMetrics.density

    private val clipPath = Path()

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = borderWidth
        color = Color.TRANSPARENT
    }

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun update(borderColor: Int) {
        borderPaint.color = borderColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(cx, cy)
        clipPath.reset()
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
        if (Color.alpha(borderPaint.color) != 0) {
            canvas.drawCircle(cx, cy, radius - borderWidth / 2, borderPaint)
        }
    }
}
