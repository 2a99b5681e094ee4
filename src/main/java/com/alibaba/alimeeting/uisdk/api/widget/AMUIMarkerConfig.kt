/*
 * Holds marker drawing settings: text, color and defaults for alpha, text size, tilt and dp
 * spacing.
 */
package com.alibaba.alimeeting.uisdk.api.widget

class AMUIMarkerConfig(
        val marker: String,
        val markerColor: Int,
        val alpha: Float = 0.4f,
        val textSizeInDp: Int = 12,
        val obliqueAngle: Int = 12,
        val markHorizontalSpaceDp: Int = 20,
        val markVerticalSpaceDp: Int = 90
)
