/*
 * Callbacks for full-screen gestures: scaling, moving, single and double tap, the end of a gesture
 * and reaching a scale limit. Scale, move and stop events pass a Matrix, and most callbacks also
 * pass the AMUIGestureDetector.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.graphics.Matrix

internal interface FullScreenGestureListener {

    fun onScale(
        xScaleFactor: Float,
        yScaleFactor: Float,
        focusX: Float, //缩放的中心x
        focusY: Float,//缩放的中心y
        actionMatrix: Matrix,
        detector: AMUIGestureDetector
    )

    fun onSingleTap()

    fun onDoubleTap(detector: AMUIGestureDetector)

    fun moveTo(
        diffX: Float,
        diffY: Float,
        actionMatrix: Matrix,
        detector: AMUIGestureDetector
    )

    fun onActionStop(actionMatrix: Matrix, detector: AMUIGestureDetector)


    fun onScaleToThreshold(isMaxScaled: Boolean, detector: AMUIGestureDetector)
}
