/*
 * Shows a bottom sheet where a host turns a meeting client's unmute-audio, unmute-video and
 * screen-share permissions on or off. create packs the sheet height, a scroll flag, the client
 * uuid and an optional permission list into the fragment arguments, and onCreateDialog reads them
 * back into fields before onCreateView builds the content. initViews makes a switch visible for
 * each listed permission (all three when no list is given), titles them, and asynchronously
 * fetches the client's current permission to check the switches and keep it in clientPermission.
 * Confirm reads the visible switches and sends each one to the host manager only after that fetch
 * has stored a result, then dismisses.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.host.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIFixedHeightBottomSheetFragment
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.utils.getBottomSheetHeight
import com.alibaba.alimeeting.uisdk.widget.MeetingConfigSwitchView
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.host.AMSDKClientPermission
import com.obravex.meeting.api.host.AMSDKClientPermissionCallBack
import com.obravex.meeting.api.host.AMSDKPermission

/**
 * Build instances through create, because onCreateDialog only finds its values under the keys that
 * create writes.
 */
class AMUIClientPermissionSettingFragment : AMUIFixedHeightBottomSheetFragment() {

    companion object {

        private const val TAG = "ClientPermissionSetting"

        /**
         * These keys are written by create and read back in onCreateDialog, so a renamed key must
         * change in both places; "maxHeight" is written under its literal name instead.
         */
        private const val KEY_PARAM_SCROLL_ENABLE = "needScroll"

        private const val KEY_PARAM_CLIENT_UUID = "ClientUuid"

        private const val KEY_PARAM_PERMISSION = "permissionList"

        @JvmStatic
        fun create(context: Context, clientUuid: String, permissions: Array<AMSDKPermission>?): AMUIClientPermissionSettingFragment {
            val fixedHeight = context.getBottomSheetHeight(276)
            val fragment = AMUIClientPermissionSettingFragment()
            val bundle = Bundle()
            bundle.putInt("maxHeight", fixedHeight.pxHeight)
            bundle.putBoolean(KEY_PARAM_SCROLL_ENABLE, fixedHeight.needScroll)
            bundle.putString(KEY_PARAM_CLIENT_UUID, clientUuid)
            bundle.putSerializable(KEY_PARAM_PERMISSION, permissions)

            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getFragmentName() = "PageClientPermissionSettings"

    /**
     * Uses the same 276 as create, so a recomputed height matches the one first stored in the
     * arguments.
     */
    override fun updateFragmentHeight(context: Context): Int = context.getBottomSheetHeight(276).pxHeight

    private var scrollEnabled = false
    /**
     * Becomes "" when the argument is missing, which makes onCreateView dismiss the sheet at once.
     */
    private var clientUuid: String? = null
    private var configPermissions: Array<AMSDKPermission>? = null

    init {
        checkMaxHeight = true
    }

    /**
     * Stays null until getClientPermission succeeds; Confirm checks it before sending any change.
     */
    private var clientPermission: AMSDKClientPermission? = null

    /**
     * Arguments are read here because a DialogFragment creates its dialog before onCreateView,
     * which needs clientUuid already set.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        scrollEnabled = arguments?.getBoolean(KEY_PARAM_SCROLL_ENABLE, false) ?: false
        clientUuid = arguments?.getString(KEY_PARAM_CLIENT_UUID, "") ?: ""
        // The safe cast gives null when the argument is absent or of another type, and initViews
        // then shows all three switches.
        configPermissions = arguments?.getSerializable(KEY_PARAM_PERMISSION) as? Array<AMSDKPermission>
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.layout_meeting_client_permission_settings, container, false)
        // With no client uuid the inflated view is still returned, but it gets no listeners and no
        // permission fetch.
        if (TextUtils.isEmpty(clientUuid)) {
            dismiss()
            return contentView
        }

        initViews(contentView)
        initViewActions(contentView)
        return contentView
    }

    private fun initViewActions(contentView: View) {
        contentView.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            val unmuteAudio = contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteAudio)
            val unmuteVideo = contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteVideo)
            val shareScreen = contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendScreenShare)

            // Only permissions whose switch is shown are sent; hidden ones stay null
            val enableUnmuteAudio = if (unmuteAudio.visibility == View.VISIBLE) {
                unmuteAudio.configChecked()
            } else {
                null
            }
            val enableUnmuteVideo = if (unmuteVideo.visibility == View.VISIBLE) {
                unmuteVideo.configChecked()
            } else {
                null
            }
            val enableShareScreen = if (shareScreen.visibility == View.VISIBLE) {
                shareScreen.configChecked()
            } else {
                null
            }
            if (clientPermission != null) {
                setClientPermission(enableUnmuteAudio, enableUnmuteVideo, enableShareScreen)
            }
            dismiss()
        }
    }

    private fun setClientPermission(enableUnmuteAudio: Boolean?, enableUnmuteVideo: Boolean?, enableShareScreen: Boolean?) {
        // Returns without sending if there is no current session or host manager. Each non-null
        // value is sent as its own call, so audio true, video null and share false send two calls
        // and leave video untouched.
        val manager = AMUISessionManager.curManager ?: return
        val hostManager = manager.hostManager ?: return
        // The client is looked up by the stored uuid, and its own uuid is what each call sends.
        val client = AMUISessionManager.curManager?.getClient(clientUuid) ?: return
        enableUnmuteAudio?.let {
            hostManager.setClientPermission(client.uuid, AMSDKPermission.UnMuteAudio, it, null)
        }

        enableUnmuteVideo?.let {
            hostManager.setClientPermission(client.uuid, AMSDKPermission.UnMuteVideo, it, null)
        }

        enableShareScreen?.let {
            hostManager.setClientPermission(client.uuid, AMSDKPermission.ShareScreen, it, null)
        }
    }

    private fun initViews(contentView: View) {
        // Without a list all three switches are shown; with one, only the listed kinds are made
        // visible, other kinds are ignored, and unlisted switches keep their layout visibility.
        if (configPermissions == null) {
            contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteAudio).visibility = View.VISIBLE
            contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteVideo).visibility = View.VISIBLE
            contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendScreenShare).visibility = View.VISIBLE
        } else {
            configPermissions?.forEach {
                when (it) {
                    AMSDKPermission.UnMuteAudio -> {
                        contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteAudio).visibility = View.VISIBLE
                    }
                    AMSDKPermission.UnMuteVideo -> {
                        contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteVideo).visibility = View.VISIBLE
                    }
                    AMSDKPermission.ShareScreen -> {
                        contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendScreenShare).visibility = View.VISIBLE
                    }
                    else -> {
                    }
                }
            }
        }

        // Titles are set on all three switches, hidden or not.
        contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteAudio).setTitle(R.string.meeting_permission_setting_title_enable_unmute_audio)
        contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteVideo).setTitle(R.string.meeting_permission_setting_title_enable_unmute_video)
        contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendScreenShare).setTitle(R.string.meeting_permission_setting_title_enable_screen_share)
        // Without a current session nothing is fetched, so clientPermission stays null and Confirm
        // only dismisses.
        val manager = AMUISessionManager.curManager ?: return
        // The result may arrive after the view is shown; on success it stores the permission
        // object and checks the three switches from three values read from it.
        manager.hostManager.getClientPermission(clientUuid!!, object : AMSDKClientPermissionCallBack {
            override fun onSuccess(clientPermission: AMSDKClientPermission) {
                this@AMUIClientPermissionSettingFragment.clientPermission = clientPermission
                contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteAudio).setConfigChecked(clientPermission.bf())
                contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendUnMuteVideo).setConfigChecked(clientPermission.bg())
                contentView.findViewById<MeetingConfigSwitchView>(R.id.configEnableAttendScreenShare).setConfigChecked(clientPermission.bh())
            }

            // Failure is only logged, so the switches keep their layout defaults and Confirm
            // sends nothing because no permission was fetched.
            override fun onFailed(code: String, msg: String?) {
                AMUISDKLogger.d(this, TAG, "getClientPermission failed, $code, $msg")
            }
        })

    }
}
