/*
 * Property delegate for the meeting status that hands each assigned value to the manager's meeting
 * callback.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.api.AMSDKMeetingStatus
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class MeetingStatusObservable(
    private val initialValue: AMSDKMeetingStatus,
    initial: AMSDKMeetingStatus,
    private val manager: AMSDKMeetingManagerImpl
) :
    ObservableProperty<AMSDKMeetingStatus>(initial) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: AMSDKMeetingStatus,
        newValue: AMSDKMeetingStatus
    ) {
        // Runs on every assignment, even one that repeats the current value, synchronously on the
        // assigning thread; only the new value is reported.
        manager.meetingCallback.onMeetingStatusChange(newValue)
    }
}
