/*
 * Draws a panel with a translucent fill, a 1dp border and a bright band that slides along the
 * border in a loop. onBoundsChange builds the one path that all three layers in draw share, so
 * nothing appears until bounds are set. start runs a 5-second linear animator whose values pass
 * through onUpdate into gradientX and trigger a redraw, and stop cancels it.
 */
package com.taobao.daldafen.desktop.mine.v4.drawable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

import com.taobao.daldafen.desktop.mine.v4.tools.dp2px

class LeaderGradientDrawable(val context: Context) : Drawable(), Animatable {

    private val fBounds = RectF()
    /**
     * The animator's current fraction, from 0 to 1. It sets both the gradient stop positions and
     * the slope of the gradient line in draw.
     */
    private var gradientX = 0f
    /**
     * Lets start and stop return early when called twice, so a running animation is not restarted.
     */
    private var running = false

    /**
     * Rebuilt from fBounds whenever the bounds change. Only the two top corners get the 12dp
     * radius; the bottom corners stay square.
     */
    private val cornersPath = Path()
    /**
     * Unlike the two stroke paints, the fill does not enable anti-aliasing.
     */
    private val solidPaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#1A008EFF")
            style = Paint.Style.FILL
        }
    }

    private val strokePaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#0050A1") // 描边颜色
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = dp2px(context, 1f).toFloat()
        }
    }

    /**
     * Set up the same as strokePaint, but draw gives it a new shader each frame, and that shader
     * replaces this solid color.
     */
    private val gradientPaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#0050A1") // 描边颜色
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = dp2px(context, 1f).toFloat()
        }
    }

    /**
     * Dark, light, dark, so only a narrow bright band shows between two stretches of the border
     * color.
     */
    private val gradientColors by lazy {
        intArrayOf(
            Color.parseColor("#0050A1"),
            Color.parseColor("#C0E3FF"),
            Color.parseColor("#0050A1")
        )
    }

    private val animator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = LinearInterpolator()
            duration = 5000
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            // Each frame's value, from 0 to 1, goes to onUpdate.
            addUpdateListener {
                onUpdate(it.animatedValue as Float)
            }
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        // 画背景
        canvas.drawPath(cornersPath, solidPaint)
        // 画边框
        canvas.drawPath(cornersPath, strokePaint)
        // 画边框渐变
        val shader = LinearGradient(
            0f,
            0f,
            fBounds.width(),
            fBounds.width() * gradientX,
            gradientColors,
            floatArrayOf(gradientX, gradientX + 0.2f, gradientX + 0.4f),
            Shader.TileMode.CLAMP
        )
        // With gradientX 0.5, the stops are 0.5, 0.7 and 0.9 along the line from (0,0) to (width,
        // width*0.5). The light color peaks at 0.7, and CLAMP keeps the dark end color outside the
        // stops.
        gradientPaint.shader = shader
        canvas.drawPath(cornersPath, gradientPaint)
        canvas.restore()
    }

    /**
     * Alpha and color filters are ignored; every paint keeps its fixed color.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        fBounds.left = bounds.left.toFloat()
        fBounds.right = bounds.right.toFloat()
        fBounds.top = bounds.top.toFloat()
        fBounds.bottom = bounds.bottom.toFloat()
        // The radius is converted from 12dp again on every bounds change.
        val outerR = dp2px(context, 12f).toFloat()
        cornersPath.reset()
        cornersPath.addRoundRect(fBounds, floatArrayOf(outerR, outerR, outerR, outerR, 0f, 0f, 0f, 0f), Path.Direction.CW)
    }

    fun onUpdate(value: Float) {
        gradientX = value
        invalidateSelf()
    }

    override fun isRunning(): Boolean = running

    override fun start() {
        if (isRunning) {
            return
        }
        running = true
        animator.start()
        // Redraws at once rather than waiting for the first animator frame.
        invalidateSelf()
    }

    override fun stop() {
        if (!isRunning) {
            return
        }
        running = false
        // Cancelling leaves gradientX at its last value, so the band stays frozen where it
        // stopped.
        animator.cancel()
        invalidateSelf()
    }
}
