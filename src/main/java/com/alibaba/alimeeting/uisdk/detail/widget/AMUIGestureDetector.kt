/*
 * Turns raw touch events into tap, double-tap, pinch-zoom and one-finger drag callbacks on a
 * FullScreenGestureListener, passing along the shared actionMatrix so the listener can change and
 * apply it. Each event goes to a GestureDetector for taps and, only while scaling is enabled, to a
 * ScaleGestureDetector. The pinch step is clamped so the scale read from the matrix stays between
 * minScaleSize and maxScaleSize. Drags start only on a one-pointer ACTION_DOWN while zoomed above
 * the minimum, and end with onActionStop on ACTION_UP.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.content.Context
import android.graphics.Matrix
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

internal class AMUIGestureDetector(
    context: Context,
    private val minScaleSize: Float,
    private val maxScaleSize: Float,
    private val gestureListener: FullScreenGestureListener
) {
    /**
     * The matrix holding the current zoom and pan; resetMatrix and onStatusReset replace the
     * instance, so callers should not keep an old reference.
     */
    var actionMatrix: Matrix = Matrix()
        private set
    val matrixHelper = AMUIMatrixHelper()
    /**
     * Tap detection runs whether or not scaling is enabled.
     */
    private val simpleActionGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            gestureListener.onSingleTap()
            return super.onSingleTapConfirmed(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Returning true consumes the double tap; the listener gets this detector so it can
            // read scale and translation.
            gestureListener.onDoubleTap(this@AMUIGestureDetector)
            return true
        }
    })
    private val scaleGestureListener = object : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Stops a one-finger drag that began before the second finger touched down, so later
            // ACTION_MOVE events are not taken as pans.
            isMoveStart = false
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            var scale = detector.scaleFactor
            val focusX = detector.focusX
            val focusY = detector.focusY
            val currentScale = this@AMUIGestureDetector.scale
            // Clamp the factor so the resulting scale stays within [minScaleSize, maxScaleSize]
            if (scale * currentScale < minScaleSize) {
                // Already at the minimum: the listener is told the limit was reached and the
                // matrix is not scaled again.
                if (currentScale <= minScaleSize) {
                    gestureListener.onScaleToThreshold(false, this@AMUIGestureDetector)
                    return true
                }
                // Shrinks the factor so the product lands exactly on the minimum, e.g. min 1,
                // current 2 and factor 0.4 give 0.8, so the factor becomes 0.5.
                scale = minScaleSize / currentScale
            } else if (scale * currentScale >= maxScaleSize) {
                if (currentScale >= maxScaleSize) {
                    gestureListener.onScaleToThreshold(true, this@AMUIGestureDetector)
                    return true
                }
                // Likewise, max 4, current 3 and factor 1.5 give 4.5, so the factor becomes 4/3.
                scale = maxScaleSize / currentScale
            }
            // The same factor is sent for x and y, so zoom stays uniform around the pinch focus
            // point.
            gestureListener.onScale(scale, scale, focusX, focusY, actionMatrix, this@AMUIGestureDetector)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            // Each pinch ends with onActionStop, the same call that ends a drag.
            gestureListener.onActionStop(actionMatrix, this@AMUIGestureDetector)
        }
    }
    private var scaleGestureDetector: ScaleGestureDetector
    val scale: Float
        get() = matrixHelper.getScale(actionMatrix)
    val transX: Float
        get() = matrixHelper.getTransX(actionMatrix)
    val transY: Float
        get() = matrixHelper.getTransY(actionMatrix)

    private var lastTouchAction = -1
    private var isMoveStart = false
    private var lastMoveX = 0f
    private var lastMoveY = 0f
    private var isEnableScaleAction = false

    init {
        scaleGestureDetector = ScaleGestureDetector(context, scaleGestureListener)
    }

    fun updateScaleEnableStatus(enable: Boolean) {
        this.isEnableScaleAction = enable
    }

    /**
     * Drops zoom and pan and builds a new ScaleGestureDetector, so no pinch state carries over.
     */
    fun onStatusReset(context: Context) {
        resetMatrix()
        scaleGestureDetector = ScaleGestureDetector(context, scaleGestureListener)
    }

    fun resetMatrix(): Matrix {
        actionMatrix = Matrix()
        return actionMatrix
    }

    fun onTouchEvent(event: MotionEvent) {
        val action = event.actionMasked
        if (lastTouchAction != action) {
            lastTouchAction = action
        }
        // Scale events are only fed while scaling is on, so a disabled state gives taps only.
        if (isEnableScaleAction) {
            simpleActionGestureDetector.onTouchEvent(event)
            scaleGestureDetector.onTouchEvent(event)
        } else {
            simpleActionGestureDetector.onTouchEvent(event)
        }
        if (action == MotionEvent.ACTION_DOWN) {
            val scale = scale
            // Panning is allowed only when zoomed in past the minimum scale.
            if (event.pointerCount == 1 && scale > minScaleSize) {
                isMoveStart = true
                lastMoveX = event.x
                lastMoveY = event.y
            } else {
                isMoveStart = false
            }
        } else if (action == MotionEvent.ACTION_MOVE) { // moving
            // Two or more fingers mean a pinch, which the scale detector handles, so the drag is
            // ignored.
            if (event.pointerCount > 1) {
                return
            }
            if (isEnableScaleAction && isMoveStart) {
                // Offsets are relative to the previous move event, so moveTo gets small deltas,
                // not a total from ACTION_DOWN.
                val offsetX = event.x - lastMoveX
                val offsetY = event.y - lastMoveY
                lastMoveX = event.x
                lastMoveY = event.y
                gestureListener.moveTo(offsetX, offsetY, actionMatrix, this)
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (isEnableScaleAction) {
                if (isMoveStart) {
                    isMoveStart = false
                    gestureListener.onActionStop(actionMatrix, this)
                }
            }
        }
    }
}
