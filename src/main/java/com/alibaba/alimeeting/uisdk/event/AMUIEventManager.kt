package com.alibaba.alimeeting.uisdk.event

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.host.AMSDKMeetingPermission
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * The meeting's UI state, one instance per meeting session (held by AMUISessionManager): pages
 * observe these values, the presenter and managers post them.
 */
class AMUIEventManager {

    val hostStatusChange = MutableLiveData<AMSDKMeetingClient>()

    val userEndMeeting = MutableLiveData<Boolean>()

    val localVideoStatus = MutableLiveData<Boolean>()

    val meetingLockStatus = MutableLiveData<Boolean>()

    val meetingPermission = MutableLiveData<AMSDKMeetingPermission>()

    val clientStatus = MutableLiveData<AMUIClientStateChangeEvent>()

    val clientListChange = MutableLiveData<AMUIClientListChangeEvent>()

    val saveTrafficOpenStatus = MutableLiveData<Boolean>()

    val meetingStatus = MutableLiveData<AMSDKMeetingStatus>()

    private val meetingFinish = MutableLiveData<AMUIMeetingFinishEvent>()

    fun meetingFinishEvent(): LiveData<AMUIMeetingFinishEvent> = meetingFinish

    fun postMeetingFinish(event: AMUIMeetingFinishEvent) {
        meetingFinish.postValue(event)
    }

    fun postEndMeeting(finishMeeting: Boolean) {
        userEndMeeting.postValue(finishMeeting)
    }

    fun postSaveTrafficOpenStatus(open: Boolean) {
        saveTrafficOpenStatus.postValue(open)
    }

    fun postMeetingStatus(status: AMSDKMeetingStatus) {
        meetingStatus.postValue(status)
    }

    /**
     * Called when the meeting's data is released; the values go with this instance, which the
     * session manager drops, so nothing more is freed here.
     */
    fun release() {
    }

    companion object {
        fun instance(): AMUIEventManager? {
            return AMUISessionManager.getManager(AMUIEventManager::class.java)
        }
    }
}
