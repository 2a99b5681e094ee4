package com.alibaba.alimeeting.uisdk.api

import android.view.View
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * A view that the floating window manager shows above the screens while a meeting runs in the
 * background.
 */
interface IAMUIFloatingLayout {

    /**
     * The view added to the window.
     */
    fun contentView(): View

    /**
     * Called once the window is placed, with its size and position.
     */
    fun startShow(floatingSize: AMUIFloatingShowConfig)

    /**
     * Whether the window stays visible while the app is in the background.
     */
    fun enableFloatingOutSide(): Boolean

    /**
     * Names this kind of floating window.
     */
    fun getFloatingId(): String

    /**
     * Frees what startShow took, when the window goes away.
     */
    fun release()

    /**
     * The client whose video the window shows; none by default.
     */
    fun showingClient(): AMSDKMeetingClient? {
        return null
    }
}
