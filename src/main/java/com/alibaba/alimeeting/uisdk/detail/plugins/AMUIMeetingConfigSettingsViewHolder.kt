/*
 * Backs the settings row of a meeting more-actions list, which holds beautify, save-traffic and
 * rate-meeting switches and a feedback button. The init block wires each control once: beautify
 * and save-traffic forward to the current detail presenter in AMUISessionManager, the rate switch
 * writes the config and notifies the UI controller, and feedback is delegated to the more-actions
 * fragment. setUp, also reached through notifyItemsChanged, reads the presenter and config center
 * back into the switches' checked, enabled and visible states. When there is no current presenter,
 * switch changes are logged and dropped and setUp leaves the views unchanged.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.widget.MeetingConfigSwitchView
import com.alibaba.icbu.app.seller.R
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager

internal class AMUIMeetingConfigSettingsViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    init {
        itemView.findViewById<MeetingConfigSwitchView>(R.id.configBeautify)
            .setCheckedChangeListener { _, isChecked ->
                val presenter = AMUISessionManager.curDetailPresenter
                // The presenter is looked up on every change rather than kept, because the
                // session's current presenter can be replaced or cleared.
                if (presenter == null) {
                    AMUISDKLogger.w(AMUIMeetingMoreActionFragment.TAG) { "drop save traffic action as presenter is null" }
                    return@setCheckedChangeListener
                }
                // A call is made only when the requested state differs from the presenter's
                // current state, so a listener firing with the current value does nothing.
                if (isChecked != presenter.isBeautifyOpen) {
                    presenter.switchBeautify(isChecked)
                }
            }

        itemView.findViewById<MeetingConfigSwitchView>(R.id.configSaveTraffic)
            .setCheckedChangeListener { _, isChecked ->
                val presenter = AMUISessionManager.curDetailPresenter
                if (presenter == null) {
                    AMUISDKLogger.w(AMUIMeetingMoreActionFragment.TAG) { "drop save traffic action as presenter is null" }
                    return@setCheckedChangeListener
                }
                if (isChecked != presenter.isSaveTrafficOpen()) {
                    // The string passed with the request marks it as a manual change made in this
                    // settings row.
                    presenter.switchSaveTraffic(isChecked, "userManual")
                }
            }
        itemView.findViewById<MeetingConfigSwitchView>(R.id.configDisableRateMeeting)
            .setCheckedChangeListener { view, isChecked ->
                val context = view.context
                // Unlike the other switches, this one has no equality check: every change is
                // written, logged as an open or close page event and sent to the UI controller if
                // one is set.
                AMUIConfigCenter.changeRateMeetingConfig(context, isChecked)
                if (isChecked) {
                    onModulePageEvent("Page_MeetingMoreAction", "MeetingRateOpen")
                } else {
                    onModulePageEvent("Page_MeetingMoreAction", "MeetingRateClose")
                }
                AliMeetingUIManager.uiController?.onRateMeetingConfigChanged(isChecked)
            }
        itemView.findViewById<TextView>(R.id.btnFeedBack).setOnClickListener {
            AMUIMeetingMoreActionFragment.handleFeedbackAction(this, it)
        }
    }

    /**
     * Lets the adapter refresh the row in place; it does the same work as setUp.
     */
    fun notifyItemsChanged() {
        setUp()
    }

    fun setUp() {
        val presenter = AMUISessionManager.curDetailPresenter
        presenter?.let {
            //Beautify
            val cameraManager = presenter.isBeautifyEnable
            val publisher = presenter.getPublisherClient()

            // Without a publisher or with video off, the switch is disabled but still shows the
            // saved state; for example, enabled beautify that is open with the camera off shows
            // checked but greyed out.
            if (publisher == null || !publisher.isVideoOn) {
                itemView.findViewById<MeetingConfigSwitchView>(R.id.configBeautify).isEnabled = false
                itemView.findViewById<MeetingConfigSwitchView>(R.id.configBeautify)
                    .setConfigChecked(cameraManager && presenter.isBeautifyOpen)
            } else {
                if (cameraManager) {
                    itemView.findViewById<MeetingConfigSwitchView>(R.id.configBeautify)
                        .isEnabled = true
                    itemView.findViewById<MeetingConfigSwitchView>(R.id.configBeautify)
                        .setConfigChecked(presenter.isBeautifyOpen)
                } else {
                    // With video on but beautify not enabled, the switch is disabled and forced
                    // unchecked regardless of the presenter's open flag.
                    itemView.findViewById<MeetingConfigSwitchView>(R.id.configBeautify).isEnabled = false
                    itemView.findViewById<MeetingConfigSwitchView>(R.id.configBeautify)
                        .setConfigChecked(false)
                }
            }

            //Save Traffic
            val isSaveTrafficOpen = presenter.isSaveTrafficOpen()
            // The join config's video flag decides whether save-traffic can be changed; when it is
            // off, the switch is disabled and its checked state is left as it was.
            if (presenter.getJoinConfig().enableVideo) {
                itemView.findViewById<MeetingConfigSwitchView>(R.id.configSaveTraffic)
                    .isEnabled = true
                itemView.findViewById<MeetingConfigSwitchView>(R.id.configSaveTraffic)
                    .setConfigChecked(isSaveTrafficOpen)
            } else {
                itemView.findViewById<MeetingConfigSwitchView>(R.id.configSaveTraffic)
                    .isEnabled = false
            }

            // The rate-meeting switch is shown only when manual changes are allowed, and it is
            // then checked from the stored config.
            val canSeeRateMeetingMenu = AMUIConfigCenter.manualChangeRateMeetingConfigEnabled()
            if (canSeeRateMeetingMenu) {
                val context = itemView.context
                itemView.findViewById<MeetingConfigSwitchView>(R.id.configDisableRateMeeting)
                    .setConfigChecked(AMUIConfigCenter.isRateMeetingEnabled(context));
                itemView.findViewById<MeetingConfigSwitchView>(R.id.configDisableRateMeeting).visibility = View.VISIBLE

            } else {
                itemView.findViewById<MeetingConfigSwitchView>(R.id.configDisableRateMeeting).visibility = View.GONE
            }

            val joinConfig = AMUISessionManager.curJoinConfig
            // TextUtils.isEmpty is true for both a null join config URL and an empty one, so in
            // either case the feedback button is hidden.
            if (TextUtils.isEmpty(joinConfig?.feedBackUrl)) {
                itemView.findViewById<TextView>(R.id.btnFeedBack).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.btnFeedBack).visibility = View.VISIBLE
            }

        }
    }
}
