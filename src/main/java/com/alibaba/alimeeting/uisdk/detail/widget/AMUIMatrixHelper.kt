/*
 * Reads scale and translation values out of an android.graphics.Matrix through one shared
 * nine-float buffer.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.graphics.Matrix

internal class AMUIMatrixHelper {
    /**
     * One buffer is reused by every getter, which is why each getter is synchronized.
     */
    private var matrixArray = FloatArray(9)

    @Synchronized
    fun getScale(matrix: Matrix): Float {
        matrix.getValues(matrixArray)
        // Only the x scale is read; y scale is taken to match.
        return matrixArray[Matrix.MSCALE_X]
    }

    @Synchronized
    fun getTransX(matrix: Matrix): Float {
        matrix.getValues(matrixArray)
        return matrixArray[Matrix.MTRANS_X]
    }

    @Synchronized
    fun getTransY(matrix: Matrix): Float {
        matrix.getValues(matrixArray)
        return matrixArray[Matrix.MTRANS_Y]
    }
}
