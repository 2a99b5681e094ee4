/*
 * Lets the user drag a floating window by touch while keeping it inside the screen minus the given
 * insets. The constructor attaches a touch listener to the layout's content view, and release
 * detaches it. layoutParams must be assigned before the first touch or orientation update.
 * ACTION_DOWN records the finger and window start points, and ACTION_MOVE moves the window by the
 * finger's offset, clamped. ACTION_UP is either a click or a final move that snaps the window to
 * the nearer side edge. Each position comes from the UI controller's hook when it returns a point,
 * and otherwise from the internal clamping.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.floating

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import com.alibaba.alimeeting.uisdk.api.AMUIEdgeInsets
import com.alibaba.alimeeting.uisdk.api.AMUIFloatingShowConfig
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.api.IAMUIFloatingLayout
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger

import kotlin.math.abs

internal class AMUIFloatingDragHelper(
    private val floatingLayout: IAMUIFloatingLayout,
    private val floatingEdgeInsets: AMUIEdgeInsets,
    private val floatingShowDetail: AMUIFloatingShowConfig,
    private var clickListener: View.OnClickListener?
) {
    /**
     * Read on every touch and orientation update, so using the helper before this is set throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var layoutParams: WindowManager.LayoutParams

    /**
     * Written only by updateScreenOrientation, as the last position placed after a rotation.
     */
    private var lastWindowPosition = Point()

    /**
     * Raw finger position and window position at ACTION_DOWN; moves are measured from these, not
     * from the previous move.
     */
    private var startRawX = 0f
    private var startRawY = 0f
    private var windowStartX = 0
    private var windowStartY = 0
    /**
     * Wall-clock time of the last ACTION_DOWN, used to tell a tap from a drag on ACTION_UP.
     */
    private var lastDownTime = 0L
    private var isMoving = false

    private var lastScreenPortrait = true
    private var lastScreenLandScape: Boolean? = null

    init {
        installerTouchListener()
    }

    private fun installerTouchListener() {
        floatingLayout.contentView().setOnTouchListener { _, event -> onTouchEvent(event) }
    }

    internal fun release() {
        floatingLayout.contentView().setOnTouchListener(null)
    }

    /**
     * Re-checks the current position with snapping after a rotation, using the session's screen
     * size, and records the orientation passed in. Without a window manager it returns silently,
     * and failures while updating the layout are printed and ignored.
     */
    internal fun updateScreenOrientation(screenPortrait: Boolean) {
        val layoutParams = this.layoutParams
        val windowManager = AMUIFloatingWindowManager.getCurWindowManager() ?: return
        try {
            val point = checkViewPosition(
                floatingLayout.contentView().context, floatingEdgeInsets, floatingShowDetail,
                layoutParams.x, layoutParams.y,
                AMUISessionManager.screenWidth,
                AMUISessionManager.screenHeight, true
            )
            layoutParams.x = point.x
            layoutParams.y = point.y
            lastScreenPortrait = screenPortrait
            lastWindowPosition.x = point.x
            lastWindowPosition.y = point.y
            windowManager.updateViewLayout(floatingLayout as View, layoutParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> {
                val upRawX: Float = event.rawX
                val upRawY: Float = event.rawY
                val upDT = System.currentTimeMillis() - lastDownTime
                // A tap needs under 800 ms and under 10 px on both axes. For example, down at
                // (100,200) and up at (105,208) after 500 ms counts as a click. Returning here
                // means a click never moves the window.
                if (upDT < 800 && abs(startRawX - upRawX) < 10 && abs(startRawY - upRawY) < 10) {
                    // onItemClicked -  Click event has triggered

                    clickListener?.onClick(floatingLayout as? View)
                    AMUISDKLogger.d(AMUIVideoFloatingLayout.TAG) { "onItemClicked" }
                    return true
                }
                // The end of a drag repositions with snapping to a side edge.
                updateViewPosition(event, true)
            }
            MotionEvent.ACTION_DOWN -> {
                startRawX = event.rawX
                startRawY = event.rawY
                windowStartX = layoutParams.x
                windowStartY = layoutParams.y
                lastDownTime = System.currentTimeMillis()
                isMoving = false
            }
            MotionEvent.ACTION_MOVE -> {
                updateViewPosition(event)
                isMoving = true
            }
        }
        // Every event is consumed, so the content view keeps receiving the rest of the gesture
        // after ACTION_DOWN.
        return true
    }

    private fun updateViewPosition(ev: MotionEvent, adsorb: Boolean = false) {
        val layoutParams = this.layoutParams
        val windowManager = AMUIFloatingWindowManager.getCurWindowManager() ?: return
        // For example, with the window starting at (50,300) and the finger going from (120,400) to
        // (170,380), the suggested point is (100,280) before clamping.
        val x = windowStartX + (ev.rawX - startRawX).toInt()
        val y = windowStartY + (ev.rawY - startRawY).toInt()
        val point =
            checkViewPosition(
                floatingLayout.contentView().context, floatingEdgeInsets, floatingShowDetail,
                x, y,
                AMUISessionManager.screenWidth,
                AMUISessionManager.screenHeight, adsorb
            )

        try {
            layoutParams.x = point.x
            layoutParams.y = point.y
            // The `as View` cast throws if the layout is not a View, and that is caught below
            // together with update failures.
            windowManager.updateViewLayout(floatingLayout as View, layoutParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 计算View可显示的坐标位置，保持完全显示
     */
    fun checkViewPosition(
        context: Context,
        floatingEdgeInsets: AMUIEdgeInsets,
        showDetail: AMUIFloatingShowConfig,
        suggestX: Int, suggestY: Int,
        screenWidth: Int, screenHeight: Int,
        adsorb: Boolean = false
    ): Point {
        // A non-null point from the external controller wins, while a missing controller or a null
        // result falls back to the internal rules.
        val point = AliMeetingUIManager.uiController?.checkFloatingViewPosition(
            context, floatingEdgeInsets, showDetail,
            suggestX, suggestY, screenWidth, screenHeight, adsorb
        )
        if (point != null)
            return point
        return checkFloatingViewPositionInternal(
            context, floatingEdgeInsets, showDetail,
            suggestX, suggestY,
            screenWidth, screenHeight,
            adsorb
        )
    }

    private fun checkFloatingViewPositionInternal(
        context: Context,
        floatingEdgeInsets: AMUIEdgeInsets,
        showDetail: AMUIFloatingShowConfig,
        suggestX: Int, suggestY: Int,
        screenWidth: Int, screenHeight: Int,
        adsorb: Boolean
    ): Point {
        // The passed sizes are taken as portrait values and swapped in landscape, so 1080x2340
        // becomes a width of 2340 and a height of 1080.
        val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        this.lastScreenLandScape = isLandscape
        var finalScreenWidth = screenWidth
        var finalScreenHeight = screenHeight
        if (isLandscape) {
            finalScreenHeight = screenWidth
            finalScreenWidth = screenHeight
        }
        var finalY = suggestY
        var finalX = suggestX
        // Each axis is clamped to the insets. With a width of 300, insets of 20 and a screen of
        // 1080, x=5 becomes 20 and x=900 becomes 1080-20-300=760.
        if (finalX - floatingEdgeInsets.left < 0) {
            finalX = floatingEdgeInsets.left
        } else {
            if (finalX + showDetail.with + floatingEdgeInsets.right > finalScreenWidth) {
                finalX = finalScreenWidth - floatingEdgeInsets.right - showDetail.with
            }
        }
        // Vertical clamping works the same way, but there is no vertical snapping.
        if (finalY - floatingEdgeInsets.top < 0) {
            finalY = floatingEdgeInsets.top
        } else {
            if (finalY + showDetail.height + floatingEdgeInsets.bottom > finalScreenHeight) {
                finalY = finalScreenHeight - floatingEdgeInsets.bottom - showDetail.height
            }
        }
        if (adsorb) {
            // The window snaps by its centre against the screen centre. With x=400 and a width of
            // 300, 400+150=550 is more than 540, so it goes to the right edge at 760.
            finalX = if (finalX + showDetail.with / 2 <= finalScreenWidth / 2) { // 贴左
                floatingEdgeInsets.left
            } else { // 贴右
                finalScreenWidth - floatingEdgeInsets.right - showDetail.with
            }
        }
        return Point(finalX, finalY)
    }

}
