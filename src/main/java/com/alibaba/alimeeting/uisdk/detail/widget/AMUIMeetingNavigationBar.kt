/*
 * Builds the meeting page's bottom bar in code as five equal-width text buttons: microphone,
 * camera, members, invite and more. Taps go to the shared detail action handlers, or start the
 * member list activity, or show the more-actions sheet. Each tap acts only after
 * setContainerActivity has supplied an activity. The page pushes meeting state in through the
 * update methods. Two of those methods also store the on/off flag that the microphone and camera
 * taps later hand to their handlers, so the labels and the actions read the same value.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.detail.handleInviteAction
import com.alibaba.alimeeting.uisdk.detail.handleLocalAudioAction
import com.alibaba.alimeeting.uisdk.detail.handleOpenCameraAction
import com.alibaba.alimeeting.uisdk.detail.plugins.AMUIMeetingMoreActionFragment
import com.alibaba.alimeeting.uisdk.detail.plugins.member.AMUIMeetingMemberListActivity
import com.alibaba.alimeeting.uisdk.utils.showMeetingToast
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKShareScreenStatus

/**
 * Bottom bar of the meeting page: microphone, camera, members, invite and more actions.
 */
class AMUIMeetingNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Passed as the first argument to every shared action handler called from this bar.
     */
    companion object {
        private const val PAGE_NAME = "Page_MeetingDetail"
    }

    /**
     * Null until setContainerActivity is called; every click listener reads it through let, so
     * taps before that do nothing.
     */
    private var containerActivity: FragmentActivity? = null

    /**
     * Last value given to updateAudioStatus; the microphone tap passes it to
     * handleLocalAudioAction unchanged.
     */
    private var audioOn = false

    private var cameraOn = false

    private var cameraPermission = true

    /**
     * Property initializers run in declaration order before init, so the buttons are added left to
     * right as audio, camera, members, invite, more.
     */
    private val btnAudio = createButton()
    private val btnCamera = createButton()
    private val btnMembers = createButton()
    private val btnInvite = createButton()
    private val btnMore = createButton()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        btnInvite.setText(R.string.cloud_meeting_nav_invite)
        btnMore.setText(R.string.cloud_meeting_nav_more)
        // Fills every label before the page sends real state: audio and camera shown as off, and
        // members shown as 0 of 0.
        updateAudioStatus(false)
        updateCameraStatus(false)
        updateMemberCount(0, 0)
        btnAudio.setOnClickListener {
            containerActivity?.let { handleLocalAudioAction(PAGE_NAME, audioOn, it) }
        }
        btnCamera.setOnClickListener {
            containerActivity?.let { handleOpenCameraAction(PAGE_NAME, cameraOn, it) }
        }
        btnMembers.setOnClickListener {
            containerActivity?.let { it.startActivity(Intent(it, AMUIMeetingMemberListActivity::class.java)) }
        }
        btnInvite.setOnClickListener { view ->
            containerActivity?.let {
                // meetingDetail is null when there is no current join config; it is passed on as
                // is.
                handleInviteAction(PAGE_NAME, view, it, AMUISessionManager.curJoinConfig?.meetingDetail)
            }
        }
        btnMore.setOnClickListener {
            // The sheet is shown under the tag "more_action".
            containerActivity?.let { AMUIMeetingMoreActionFragment.create().safeShow(it, "more_action") }
        }
    }

    private fun createButton(): TextView {
        val button = TextView(context)
        button.gravity = Gravity.CENTER
        // Zero width with weight 1 splits the bar's width evenly, so each of the five buttons gets
        // a fifth.
        addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        return button
    }

    fun setContainerActivity(activity: FragmentActivity) {
        containerActivity = activity
    }

    fun updateAudioStatus(isOn: Boolean) {
        audioOn = isOn
        // The label is picked from the same flag the click handler receives, so the text and the
        // action always match.
        btnAudio.setText(if (isOn) R.string.cloud_meeting_nav_mute else R.string.cloud_meeting_nav_unmute)
    }

    fun updateCameraStatus(isOn: Boolean) {
        cameraOn = isOn
        btnCamera.setText(if (isOn) R.string.cloud_meeting_nav_camera_off else R.string.cloud_meeting_nav_camera_on)
    }

    /**
     * Without camera permission the camera button is disabled.
     */
    fun updateCameraPermission(hasPermission: Boolean) {
        cameraPermission = hasPermission
        btnCamera.isEnabled = hasPermission
        // Disabled buttons are dimmed to 0.4 alpha, the same value used for the invite button.
        btnCamera.alpha = if (hasPermission) 1f else 0.4f
    }

    /**
     * Nobody can be invited into a locked meeting.
     */
    fun updateInviteMenuStatus(meetingLocked: Boolean) {
        btnInvite.isEnabled = !meetingLocked
        btnInvite.alpha = if (meetingLocked) 0.4f else 1f
    }

    fun updateMemberCount(onlineCount: Int, allCount: Int) {
        // The format takes the online count first, then the total, e.g. 3 and 5.
        btnMembers.text = context.getString(R.string.cloud_meeting_nav_members, onlineCount, allCount)
    }

    fun updateScreenShareStatus(status: AMSDKShareScreenStatus) {
        // The more button stays selected only while screen sharing is STARTED; any other status
        // clears it.
        btnMore.isSelected = status == AMSDKShareScreenStatus.STARTED
    }

    fun showCoHostAlert() {
        context.showMeetingToast(context.getString(R.string.cloud_meeting_cohost_maked_alert_tips))
    }
}
