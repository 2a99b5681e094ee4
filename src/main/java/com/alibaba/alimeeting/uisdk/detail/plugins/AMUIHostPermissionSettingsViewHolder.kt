/*
 * Binds the host's meeting-controls row: a mute-all action, a lock/unlock toggle, and four
 * switches for participant permissions (audio, video, screen share, chat). The init block attaches
 * click and checked-change listeners once per holder. setUp reads the current lock state and asks
 * the host manager for permissions, which arrive asynchronously and refresh the switches. Switch
 * changes report a page event and push the new permission through setMeetingPermission. Lock
 * changes go through ChangeLockStatusClickListener, whose callback calls setUp again. When
 * curManager is null, lock and permission actions are skipped and the lock reads as unlocked.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.detail.handleMuteAllAction
import com.alibaba.alimeeting.uisdk.detail.handleMuteAllClient
import com.alibaba.alimeeting.uisdk.detail.handleMuteAllViewStatus
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.widget.MeetingConfigSwitchView
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.host.AMSDKMeetingPermission
import com.obravex.meeting.api.host.AMSDKMeetingPermissionCallBack
import com.obravex.meeting.api.host.AMSDKPermission

internal class AMUIHostPermissionSettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Refreshes the mute-all title and container through handleMuteAllViewStatus. By default it
     * reads the current client setting from AMUIConfigCenter, while the click callback passes an
     * explicit value instead.
     */
    internal fun validateMuteAllAction(shouldMuteAll: Boolean = AMUIConfigCenter.shouldMuteAllClient()) {
        handleMuteAllViewStatus(
            itemView.findViewById<TextView>(R.id.txtMuteAllActionTitle),
            itemView.findViewById<LinearLayout>(R.id.actionMuteAll),
            false,
            shouldMuteAll
        )
    }

    /**
     * Listeners are wired once here rather than in setUp, so rebinding the holder does not stack
     * listeners; each switch listener keeps a reference to its own view so it can revert it.
     */
    init {
        itemView.findViewById<LinearLayout>(R.id.actionMuteAll)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // If no activity can be resolved from the view's context, the click is
                    // ignored.
                    val activity = AMUISessionManager.getTopFragmentActivity(v.context)
                    if (activity != null) {
                        handleMuteAllAction(
                            activity,
                            AMUIConfigCenter.shouldMuteAllClient()
                        ) { shouldMute ->
                            handleMuteAllClient("Page_MeetingMoreAction", shouldMute)
                            // The row is redrawn from the callback's value rather than by
                            // re-reading AMUIConfigCenter.
                            validateMuteAllAction(!shouldMute)
                        }
                    }
                }
            })

        itemView.findViewById<LinearLayout>(R.id.actionChangLockStatus)
            .setOnClickListener(ChangeLockStatusClickListener(this))

        itemView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAudio).apply {
            setCheckedChangeListener(
                ConfigCheckChangeListener(
                    this,
                    AMSDKPermission.UnMuteAudio,
                    "SwitchMeetingPermissionAudio"
                )
            )
        }
        itemView.findViewById<MeetingConfigSwitchView>(R.id.configEnableVideo).apply {
            setCheckedChangeListener(
                ConfigCheckChangeListener(
                    this,
                    AMSDKPermission.UnMuteVideo,
                    "SwitchMeetingPermissionVideo"
                )
            )
        }
        itemView.findViewById<MeetingConfigSwitchView>(R.id.configEnableScreenShare).apply {
            setCheckedChangeListener(
                ConfigCheckChangeListener(
                    this,
                    AMSDKPermission.ShareScreen,
                    "SwitchMeetingPermissionScreenShare"
                )
            )
        }
        itemView.findViewById<MeetingConfigSwitchView>(R.id.configEnableChat).apply {
            setCheckedChangeListener(
                ConfigCheckChangeListener(
                    this,
                    AMSDKPermission.Chat,
                    "SwitchMeetingPermissionChat"
                )
            )
        }
    }

    /**
     * Redraws the row from the current session state. For example, when the meeting is locked, the
     * lock row is selected and shows the unlock label; with no current manager it shows the
     * unlocked state.
     */
    fun setUp() {
        validateMuteAllAction()
        val bMeetingLocked = AMUISessionManager.curManager?.isMeetingLocked ?: false
        itemView.findViewById<LinearLayout>(R.id.actionChangLockStatus).isSelected = bMeetingLocked
        if (bMeetingLocked) {
            itemView.findViewById<TextView>(R.id.txtChangeLockStatus)
                .setText(R.string.cloud_meeting_action_unlock_meeting)
        } else {
            itemView.findViewById<TextView>(R.id.txtChangeLockStatus)
                .setText(R.string.cloud_meeting_action_lock_meeting)
        }
        // If curManager or hostManager is null, the callback never runs and the switches keep
        // their previous state.
        AMUISessionManager.curManager?.hostManager
            ?.getMeetingPermission(object : AMSDKMeetingPermissionCallBack {
                override fun onSuccess(permission: AMSDKMeetingPermission) {
                    itemView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAudio)
                        .setConfigChecked(permission.unMuteAudio)
                    itemView.findViewById<MeetingConfigSwitchView>(R.id.configEnableVideo)
                        .setConfigChecked(permission.unMuteVideo)
                    itemView.findViewById<MeetingConfigSwitchView>(R.id.configEnableScreenShare)
                        .setConfigChecked(permission.share)
                    itemView.findViewById<MeetingConfigSwitchView>(R.id.configEnableChat)
                        .setConfigChecked(permission.chat)
                }

                // On failure the switches are left as they were and the error is only logged.
                override fun onFailed(code: String, errMsg: String?) {
                    AMUISDKLogger.w(
                        AMUIMeetingMoreActionFragment.TAG,
                        this
                    ) { "get meeting permission failed, $code $errMsg" }
                }
            })
    }

    fun notifyClientStatusChanged() {
        validateMuteAllAction()
    }

    /**
     * Each switch gets its own instance, pairing the switch with the SDK permission it controls
     * and the event name reported on every change.
     */
    internal class ConfigCheckChangeListener(
        val switchView: MeetingConfigSwitchView,
        val permission: AMSDKPermission,
        val eventName: String
    ) :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // The event is sent before the SDK call, so it records the attempted state even if the
            // change later fails.
            onModulePageEvent(
                "Page_MeetingMoreAction",
                eventName,
                "targetStatus",
                isChecked.toString()
            )
            AMUISessionManager.curManager?.hostManager?.setMeetingPermission(
                permission,
                isChecked,
                object : AMSDKActionCallBack {
                    override fun onSuccess() {

                    }

                    // A failure is logged and the switch is set back to its previous value,
                    // without that change being reported here.
                    override fun onFailed(errCode: String, errorMsg: String?) {
                        AMUISDKLogger.w(
                            AMUIMeetingMoreActionFragment.TAG,
                            this
                        ) { "set meeting permission failed, $errCode $errorMsg" }
                        // post runs the revert on the view's UI thread, whatever thread the SDK
                        // callback arrives on.
                        switchView.post { switchView.setConfigChecked(!isChecked) }
                    }
                })
        }
    }
}
