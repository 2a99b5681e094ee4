/*
 * Shows the host's meeting settings bottom sheet: a mute-all button, a lock/unlock toggle and four
 * attendee permission switches. The companion's create stores a height and a scroll flag in the
 * arguments, and onCreateDialog reads the scroll flag back. onCreateView inflates the layout, then
 * runs initViews to fill state from the current session and initViewActions to wire clicks.
 * initViews runs again after a lock or unlock succeeds, and whenever the lock-status event fires
 * while the fragment is resumed, so it must stay correct when called repeatedly on the same view.
 * Permission switches write through ConfigCheckChangeListener, which puts the switch back if the
 * host manager reports failure.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.host.dialogs

import android.app.Dialog
import androidx.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.alimeeting.uisdk.core.onFragmentPageEvent
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIFixedHeightBottomSheetFragment
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.event.AMUIEventBus
import com.alibaba.alimeeting.uisdk.event.AMUIMeetingLockStatusEvent
import com.alibaba.alimeeting.uisdk.utils.getBottomSheetHeight
import com.alibaba.alimeeting.uisdk.utils.shouldMuteAllClient
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.widget.MeetingConfigSwitchView
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.host.AMSDKMeetingPermission
import com.obravex.meeting.api.host.AMSDKMeetingPermissionCallBack
import com.obravex.meeting.api.host.AMSDKPermission

import kotlin.jvm.JvmStatic

/**
 * 会议主持人选项设置页
 * **/
class AMUIHostMeetingSettingsFragment : AMUIFixedHeightBottomSheetFragment() {

    /**
     * The scroll touch listener passes this to requestDisallowInterceptTouchEvent, so when true
     * the ScrollView's ancestors are asked not to take its touches. It stays false when the
     * fragment has no arguments, for example when it was not built through create.
     */
    private var scrollEnabled = false

    /**
     * The event payload is ignored, and any lock-status change rebuilds the view state from the
     * session. If the view is already gone, nothing happens.
     */
    private val lockStatusEventReceiver =
        Observer<AMUIMeetingLockStatusEvent?> { event ->
            view?.let {
                initViews(it)
            }
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // onCreateDialog runs before onCreateView in a DialogFragment, so the flag is set before
        // initViewActions installs the listener that reads it.
        scrollEnabled = arguments?.getBoolean(KEY_PARAM_SCROLL_ENABLE, false) ?: false
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = inflater.inflate(
            R.layout.layout_meeting_host_settings,
            container,
            false
        )
        initViews(contentView)
        initViewActions(contentView)
        return contentView
    }


    override fun getSheetTheme(): Int {
        return R.style.AliMeetingUI_BottomSheet_Invite
    }

    override fun getTheme(): Int {
        return R.style.AliMeetingUI_BottomSheet_Invite
    }

    /**
     * Fills the view from the session and never installs listeners. Permission switches are set
     * later, inside the async callback, and keep their current state if the call fails. If
     * curManager or hostManager is null, the switches are not updated at all. The lock and
     * mute-all parts still run, with the lock treated as unlocked.
     */
    fun initViews(contentView: View) {
        AMUISessionManager.curManager?.hostManager?.getMeetingPermission(object :
            AMSDKMeetingPermissionCallBack {
            override fun onSuccess(permission: AMSDKMeetingPermission) {
                contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteAudio)
                    .setConfigChecked(permission.bf())
                contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteVideo)
                    .setConfigChecked(permission.bg())
                contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendScreenShare)
                    .setConfigChecked(permission.bh())
                contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendChat)
                    .setConfigChecked(permission.bi())
            }

            override fun onFailed(code: String, errMsg: String?) {
                //nothing
            }
        })
        // Mute-all is enabled only when shouldMuteAllClient() allows it. After a tap it stays
        // disabled until initViews runs again.
        contentView.findViewById<ImageView>(R.id.iconMuteAll).isEnabled = shouldMuteAllClient()
        val meetingLocked =
            AMUISessionManager.curManager?.isMeetingLocked ?: false
        AMUISDKLogger.d(
            this,
            "MeetingMasterSettings",
            "AMSDKMasterManager set iconChangeLockStatus $meetingLocked"
        )
        // The selected state mirrors the lock, and the label offers the opposite action: a locked
        // meeting shows the unlock text.
        contentView.findViewById<ImageView>(R.id.iconChangeLockStatus).isSelected =
            meetingLocked
        if (meetingLocked) {
            contentView.findViewById<TextView>(R.id.txtChangeLockStatus)
                .setText(R.string.meeting_action_unlock_meeting)
        } else {
            contentView.findViewById<TextView>(R.id.txtChangeLockStatus)
                .setText(R.string.meeting_action_lock_meeting)
        }
        contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteAudio)
            .setTitle(R.string.meeting_permission_setting_title_enable_unmute_audio)
        contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteVideo)
            .setTitle(R.string.meeting_permission_setting_title_enable_unmute_video)
        contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendScreenShare)
            .setTitle(R.string.meeting_permission_setting_title_enable_screen_share)
        contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendChat)
            .setTitle(R.string.meeting_permission_setting_title_enable_chat)
        // Only the chat switch has its separator hidden.
        contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendChat)
            .findViewById<View>(R.id.itemSeparator).visibility = View.GONE
    }

    private fun initViewActions(parent: View) {
        parent.findViewById<ImageView>(R.id.iconMuteAll).setOnClickListener {
            // Sends a mute request to every client in the session with a null callback, so the
            // result of each request is not seen here.
            AMUISessionManager.curManager?.allClients?.forEach { it.muteAudio(true, null) }
            parent.findViewById<ImageView>(R.id.iconMuteAll).isEnabled = false

            onFragmentPageEvent("tapMuteAll")
        }
        parent.findViewById<ImageView>(R.id.iconChangeLockStatus).setOnClickListener {
            AMUISessionManager.curManager?.let {
                val hostManager = it.hostManager
                // The branch is chosen from the session's lock flag at tap time: when locked it
                // calls unlockMeeting, otherwise lockMeeting. Only success refreshes the view. On
                // failure the icon and text stay as they were.
                if (it.isMeetingLocked) {
                    hostManager.unlockMeeting(object : AMSDKActionCallBack {
                        override fun onSuccess() {
                            view?.let {
                                initViews(it)
                            }
                        }

                        override fun onFailed(errCode: String, errorMsg: String?) {
                            //nothing
                        }
                    })
                } else {
                    hostManager.lockMeeting(object : AMSDKActionCallBack {
                        override fun onSuccess() {
                            view?.let {
                                initViews(it)
                            }
                        }

                        override fun onFailed(errCode: String, errorMsg: String?) {
                            //nothing
                        }

                    })
                }
            }
        }
        // Each switch gets its own listener bound to one AMSDKPermission, so toggling it sends
        // only that permission.
        parent.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteAudio).apply {
            setCheckedChangeListener(ConfigCheckChangeListener(this, AMSDKPermission.UnMuteAudio))
        }
        parent.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteVideo).apply {
            setCheckedChangeListener(ConfigCheckChangeListener(this, AMSDKPermission.UnMuteVideo))
        }
        parent.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendScreenShare).apply {
            setCheckedChangeListener(ConfigCheckChangeListener(this, AMSDKPermission.ShareScreen))
        }
        parent.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendChat).apply {
            setCheckedChangeListener(ConfigCheckChangeListener(this, AMSDKPermission.Chat))
        }
        parent.findViewById<ScrollView>(R.id.scrollContent).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returning false leaves normal scrolling to the ScrollView. The call only sets
                // whether ancestors may intercept touches, based on scrollEnabled.
                parent.findViewById<ScrollView>(R.id.scrollContent).requestDisallowInterceptTouchEvent(scrollEnabled)
                return false
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // With observeForever, delivery does not follow the fragment lifecycle. Registering here
        // and removing in onPause limits events to the resumed period.
        AMUIEventBus.meetingLockStatusEvent().observeForever(lockStatusEventReceiver)
    }

    override fun onPause() {
        super.onPause()
        // This must match the observeForever in onResume. Otherwise the bus would keep a reference
        // to this fragment's observer.
        AMUIEventBus.meetingLockStatusEvent().removeObserver(lockStatusEventReceiver)
    }

    override fun updateFragmentHeight(context: Context): Int {
        // Uses the same 372 argument as create, so this height matches the maxHeight stored in the
        // arguments.
        return context.getBottomSheetHeight(372).pxHeight
    }

    override fun getFragmentName(): String {
        return "PageHostMeetingSettings"
    }

    /**
     * Each switch sends only its own permission with the new checked value. On failure the
     * switch is set back to its previous value, without that change being reported here.
     */
    private class ConfigCheckChangeListener(
        val switchView: MeetingConfigSwitchView,
        val permission: AMSDKPermission
    ) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AMUISessionManager.curManager?.hostManager?.let {
                val hostManager = it
                hostManager.setMeetingPermission(permission, isChecked,
                    object : AMSDKActionCallBack {
                        override fun onSuccess() {}

                        override fun onFailed(errCode: String, errorMsg: String?) {
                            // Posted through the view because the callback is not guaranteed to
                            // arrive on the UI thread. The restored value is the inverse of the
                            // one that was sent.
                            switchView.post { switchView.setConfigChecked(!isChecked) }
                        }
                    })
            }
        }
    }

    companion object {

        private const val KEY_PARAM_SCROLL_ENABLE = "needScroll"

        @JvmStatic
        fun create(context: Context): AMUIHostMeetingSettingsFragment {
            // The height result supplies both arguments: pxHeight is stored under maxHeight, and
            // needScroll becomes the flag that onCreateDialog reads.
            val height = context.getBottomSheetHeight(372)
            val result = AMUIHostMeetingSettingsFragment()
            val bundle = Bundle()
            bundle.putInt("maxHeight", height.pxHeight)
            bundle.putBoolean(KEY_PARAM_SCROLL_ENABLE, height.needScroll)
            result.arguments = bundle
            return result
        }
    }

    init {
        checkMaxHeight = true
    }
}
