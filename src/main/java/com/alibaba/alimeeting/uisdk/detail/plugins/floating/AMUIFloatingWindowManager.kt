package com.alibaba.alimeeting.uisdk.detail.plugins.floating

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.alibaba.alimeeting.uisdk.api.IAMUIFloatingLayout
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.render.AMSDKEglBase

/**
 * A process-wide facade that forwards every call to one implementation instance, so all callers
 * share a single floating-window state.
 */
internal object AMUIFloatingWindowManager {
    /**
     * It is not reassigned in this object, so all calls reach the same instance.
     */
    private var managerImpl = AMUIFloatingWindowManagerImpl()


    /**
     * This can be null, and the drag helper then skips its position updates.
     */
    fun getCurWindowManager() = managerImpl.windowManager


    fun getFloatingClient() = managerImpl.floatingClient

    fun isShowing() = managerImpl.isShowing

    fun isScreenShareFloatingShowing() = managerImpl.isScreenShareFloatingShowing

    fun clearFloatingRequest(): Boolean = managerImpl.clearFloatingRequest()

    /**
     * The flag is only stored on the implementation, and its use is left to that class.
     */
    fun updateScreenLandSpace(landSpace: Boolean) {
        managerImpl.isScreenLandSpace = landSpace
    }


    fun hideFloating() = managerImpl.hideFloating()

    fun showMeetingAliveFloating(
        activity: FragmentActivity,
        mainSpeaker: AMSDKMeetingClient?,
        eglBase: AMSDKEglBase
    ) {
        managerImpl.showMeetingAliveFloating(activity, mainSpeaker, eglBase)
    }

    fun showScreenShareFloating(context: Context, floatingView: IAMUIFloatingLayout): Boolean {
        return managerImpl.showScreenShareFloating(context, floatingView)
    }

}
