package com.alibaba.alimeeting.uisdk.detail

import android.view.View
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager

/**
 * Meeting-wide actions of the UI (leave, finish), one instance per meeting session, held by
 * AMUISessionManager. The work goes to the current meeting SDK manager; with no meeting the
 * actions do nothing.
 */
class AMUIGlobalInteractionManager {

    /**
     * Nothing is kept per join: the actions read the current manager when they run.
     */
    internal fun onMeetingJoined() {
    }

    /**
     * The user ended the meeting from the given view: finishes it for everyone, or leaves it.
     */
    internal fun onUserEndMeeting(view: View, finishMeeting: Boolean) {
        val manager = AMUISessionManager.curManager ?: return
        if (finishMeeting) {
            manager.finishMeeting()
        } else {
            manager.leaveMeeting()
        }
    }

    internal fun release() {
    }

    companion object {
        const val TAG = "AMUIGlobalInteraction"

        /**
         * From this many online members on, the meeting counts as super large and list animations
         * are switched off.
         */
        private const val SUPER_LARGE_MEETING_MEMBER_COUNT = 100

        fun instance(): AMUIGlobalInteractionManager? {
            return AMUISessionManager.getManager(AMUIGlobalInteractionManager::class.java)
        }

        @JvmStatic
        fun isSuperLargeMeeting(onlineMemberCount: Int): Boolean {
            return onlineMemberCount >= SUPER_LARGE_MEETING_MEMBER_COUNT
        }

        /**
         * Leaves the current meeting; does nothing without one.
         */
        @JvmStatic
        fun leaveMeeting() {
            AMUISessionManager.curManager?.leaveMeeting()
        }

        /**
         * Finishes the current meeting for everyone. False when there is no meeting.
         */
        @JvmStatic
        fun finishMeeting(): Boolean {
            val manager = AMUISessionManager.curManager ?: return false
            manager.finishMeeting()
            return true
        }
    }
}
