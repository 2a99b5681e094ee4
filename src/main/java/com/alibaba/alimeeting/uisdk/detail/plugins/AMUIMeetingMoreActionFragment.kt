/*
 * Shows the in-meeting "more actions" bottom sheet as one vertical RecyclerView fed by
 * AMUIMoreActionMenusAdapter, sized from config flags at the time it is measured. Event LiveData
 * observers refresh single rows in place, found by adapter position: position 0 for the plugin
 * cell, position 1 for host permission settings, and the last position for config settings. The
 * sheet dismisses itself after a plugin click, or when the publishing client's host flag no longer
 * matches the value captured at construction. The companion object supplies a factory and a
 * feedback handler that tries the host UI controller first and otherwise opens a built-in web
 * activity.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIFixedHeightHCenterBottomSheetFragment
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.detail.widget.AMUINavigationBarManager
import com.alibaba.alimeeting.uisdk.event.AMUIClientListChangeEvent
import com.alibaba.alimeeting.uisdk.event.AMUIClientStateChangeEvent
import com.alibaba.alimeeting.uisdk.event.AMUIEventManager
import com.alibaba.alimeeting.uisdk.impl.rate.AMUIMeetingDefaultWebActivity
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.utils.getBottomSheetHeight
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.host.AMSDKMeetingPermission
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

internal class AMUIMeetingMoreActionFragment : AMUIFixedHeightHCenterBottomSheetFragment(),
    IAMUIPluginClickListener {

    /**
     * Read once, when the instance is constructed, and never refreshed; the host-status observer
     * compares later events against it so the sheet closes instead of showing host rows that no
     * longer apply.
     */
    private val hasHostPermissionWhenCreate = AMUIConfigCenter.isHostEnabled() && AMUIConfigCenter.hasHostPermission()
    /**
     * The observer fields are created lazily and then reused, so registering again passes the same
     * instance with the same owner, which LiveData ignores instead of adding a duplicate.
     */
    private var pluginStatusMonitor: Observer<Boolean>? = null
    private var cameraStatusMonitor: Observer<Boolean>? = null
    private var hostStatusMonitor: Observer<AMSDKMeetingClient>? = null
    private var clientStatusMonitor: Observer<AMUIClientStateChangeEvent>? = null
    private var clientListStatusMonitor: Observer<AMUIClientListChangeEvent>? = null
    private var meetingLockStatusMonitor: Observer<Boolean>? = null
    private var meetingPermissionMonitor: Observer<AMSDKMeetingPermission>? = null

    private var actionMenuAdapter: AMUIMoreActionMenusAdapter? = null

    override fun getFragmentName() = "Page_MeetingMoreAction"

    override fun getSheetTheme(): Int = R.style.AliMeetingUI_BottomSheet_HorizontalCenter

    override fun createContentViewInternal(inflater: LayoutInflater, parent: ViewGroup): View {
        // The adapter and all observers are wired only when the inflated root is itself a
        // RecyclerView; any other root leaves the sheet empty and unobserved.
        return (inflater.inflate(R.layout.fragment_cloud_meeting_more_action, parent, false) as View).also {
            if (it is RecyclerView) {
                initViews(it)
            }
        }
    }

    override fun enablePageEvent(): Boolean = true

    /**
     * Each optional entry adds 48 to a base of 518 for hosts or 202 for others, and the sum goes
     * to getBottomSheetHeight. For example, a host with rate config enabled and a feedback URL
     * gives 48 + 48 + 518 = 614, while a non-host with neither gives 202.
     */
    override fun updateFragmentHeight(context: Context): Int {
        var h = 0
        if (AMUIConfigCenter.manualChangeRateMeetingConfigEnabled()) {
            h += 48
        }
        if (!TextUtils.isEmpty(AMUISessionManager.curJoinConfig?.feedBackUrl)) {
            h += 48
        }
        // Host state is read fresh on every call, unlike hasHostPermissionWhenCreate, so the two
        // can disagree after a role change.
        return if (AMUIConfigCenter.isHostEnabled() && AMUIConfigCenter.hasHostPermission()) {
            //plugins, settings, hostSettings
            h += 518
            context.getBottomSheetHeight(h).pxHeight
        } else {
            //plugins, settings
            h += 202
            context.getBottomSheetHeight(h).pxHeight
        }
    }

    private fun checkAndRegisterEventMonitor() {
        hostStatusMonitor = hostStatusMonitor ?: object : Observer<AMSDKMeetingClient> {
            override fun onChanged(clientMaybeNull: AMSDKMeetingClient?) {
                clientMaybeNull?.also { client ->
                    if (client.isPublisher && hasHostPermissionWhenCreate != client.isHost) {
                        AMUISDKLogger.w(this@AMUIMeetingMoreActionFragment, TAG) { "dismiss dialog when publish host status changed, ${client.isHost}" }
                        dismiss()
                    }
                }
            }
        }
        // Observers are bound to the fragment itself as lifecycle owner, so LiveData removes them
        // when the fragment is destroyed.
        AMUIEventManager.instance()?.hostStatusChange?.observe(this, hostStatusMonitor!!)
        pluginStatusMonitor = pluginStatusMonitor ?: object : Observer<Boolean> {
            override fun onChanged(status: Boolean?) {
                // Only an explicit true refreshes the plugin cell; false and null are logged and
                // dropped.
                if (status != true) {
                    AMUISDKLogger.w(this@AMUIMeetingMoreActionFragment, TAG) { "drop plugin status as observer status is $status" }
                    return
                }
                // findViewHolderForAdapterPosition returns null for a row that is not currently
                // laid out, and then nothing is refreshed.
                view?.findViewById<RecyclerView>(R.id.actionItems)?.findViewHolderForAdapterPosition(0)?.apply {
                    if (this is AMUIActionPluginsCellViewHolder) {
                        notifyItemsChanged()
                    }
                }
            }
        }
        AMUINavigationBarManager.instance()?.getPluginStatusLiveData()?.observe(this, pluginStatusMonitor!!)
        cameraStatusMonitor = cameraStatusMonitor ?: object : Observer<Boolean> {
            override fun onChanged(status: Boolean?) {
                if (status == null) {
                    AMUISDKLogger.w(this@AMUIMeetingMoreActionFragment, TAG) { "drop camera status as observer status is null" }
                    return
                }
                actionMenuAdapter?.also { adapter ->
                    val itemCount = adapter.itemCount
                    // Camera settings are expected in the last row, so the position is derived
                    // from the adapter's current item count.
                    val cameraSettingView =
                        view?.findViewById<RecyclerView>(R.id.actionItems)?.findViewHolderForAdapterPosition(itemCount - 1)
                    AMUISDKLogger.d(this@AMUIMeetingMoreActionFragment, TAG) { "cameraStatus changed, $itemCount $cameraSettingView" }
                    if (cameraSettingView is AMUIMeetingConfigSettingsViewHolder) {
                        cameraSettingView.notifyItemsChanged()
                    }
                }
            }
        }
        AMUIEventManager.instance()?.localVideoStatus?.observe(this, cameraStatusMonitor!!)
        clientStatusMonitor = clientStatusMonitor ?: object : Observer<AMUIClientStateChangeEvent> {
            override fun onChanged(status: AMUIClientStateChangeEvent?) {
                if (status == null) {
                    AMUISDKLogger.w(this@AMUIMeetingMoreActionFragment, TAG) { "drop client status as observer event is null" }
                    return
                }
                // Only online and audio status events refresh the host permission row; every other
                // status event is ignored.
                if (status.event == AMSDKStatusEvent.STATUS_ONLINE || status.event == AMSDKStatusEvent.STATUS_AUDIO) {
                    view?.findViewById<RecyclerView>(R.id.actionItems)?.findViewHolderForAdapterPosition(1)?.apply {
                        if (this is AMUIHostPermissionSettingsViewHolder) {
                            notifyClientStatusChanged()
                        }
                    }
                }
            }
        }
        AMUIEventManager.instance()?.clientStatus?.observe(this, clientStatusMonitor!!)
        clientListStatusMonitor = clientListStatusMonitor ?: object : Observer<AMUIClientListChangeEvent> {
            override fun onChanged(status: AMUIClientListChangeEvent?) {
                // List changes refresh row 1 whatever the event holds, including null.
                view?.findViewById<RecyclerView>(R.id.actionItems)?.findViewHolderForAdapterPosition(1)?.apply {
                    if (this is AMUIHostPermissionSettingsViewHolder) {
                        notifyClientStatusChanged()
                    }
                }
            }
        }
        AMUIEventManager.instance()?.clientListChange?.observe(this, clientListStatusMonitor!!)
        meetingLockStatusMonitor = meetingLockStatusMonitor ?: object : Observer<Boolean> {
            override fun onChanged(status: Boolean?) {
                view?.findViewById<RecyclerView>(R.id.actionItems)?.findViewHolderForAdapterPosition(1)?.apply {
                    if (this is AMUIHostPermissionSettingsViewHolder) {
                        // Lock changes rebuild the row through setUp rather than
                        // notifyClientStatusChanged, since they alter the settings shown and not
                        // per-client state.
                        setUp()
                    }
                }
            }
        }
        AMUIEventManager.instance()?.meetingLockStatus?.observe(this, meetingLockStatusMonitor!!)
        meetingPermissionMonitor = meetingPermissionMonitor ?: object : Observer<AMSDKMeetingPermission> {
            override fun onChanged(permission: AMSDKMeetingPermission?) {
                view?.findViewById<RecyclerView>(R.id.actionItems)?.findViewHolderForAdapterPosition(1)?.apply {
                    if (this is AMUIHostPermissionSettingsViewHolder) {
                        setUp()
                    }
                }
            }
        }
        AMUIEventManager.instance()?.meetingPermission?.observe(this, meetingPermissionMonitor!!)
    }

    private fun initViews(recyclerView: RecyclerView) {
        val navigationBarManager = AMUINavigationBarManager.instance()
        // Falls back to the RecyclerView's context when the fragment has none yet.
        val ctx = context ?: recyclerView.context
        if (navigationBarManager == null || ctx == null) {
            AMUISDKLogger.e(this, TAG) { "dismiss dialog when init Views as nbManager is null(${navigationBarManager == null}) or context is null(${ctx == null})" }
            // Dismisses before any observer is registered, so a failed init leaves nothing
            // subscribed.
            dismiss()
            return
        }
        // Observers are registered before the adapter is attached; any early callback simply finds
        // no view holder.
        checkAndRegisterEventMonitor()
        actionMenuAdapter = actionMenuAdapter ?: AMUIMoreActionMenusAdapter(ctx, this)
        recyclerView.adapter = actionMenuAdapter
        recyclerView.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
    }

    override fun onPluginClicked(plugin: IAMUIActionPlugin, view: View) {
        // activity may be null if the fragment is detached, and the plugin receives it as is; the
        // sheet closes after every click.
        plugin.onClicked(activity, view)
        dismiss()
    }

    companion object {

        internal val TAG = AMUISDKLogger.formatTag("AMUIMeetingMoreAction")

        @JvmStatic
        fun create(): AMUIMeetingMoreActionFragment {
            return AMUIMeetingMoreActionFragment()
        }

        /**
         * parent serves only as the log source, so the handler can be called from objects other
         * than this fragment.
         */
        internal fun handleFeedbackAction(parent: Any, view: View) {
            val feedbackUrl = AMUISessionManager.curJoinConfig?.feedBackUrl
            val meetingUuid = AMUISessionManager.curJoinConfig?.meetingDetailConfig?.meetingUUID
            val memberUuid = AMUISessionManager.curJoinConfig?.meetingDetailConfig?.memberUUID
            // All three values come from curJoinConfig and are required; if any is null the action
            // is logged and dropped without opening anything.
            if (feedbackUrl != null && meetingUuid != null && memberUuid != null) {
                onModulePageEvent("Page_MeetingMoreAction", "EnterFeedBack")
                val result = AliMeetingUIManager.uiController?.openFeedBack(meetingUuid, memberUuid, feedbackUrl)
                // A null result (no uiController) and false both fall through to the built-in web
                // page.
                if (result != true) {
                    //以内置web方式打开反馈页面
                    val intent = Intent(view.context, AMUIMeetingDefaultWebActivity::class.java)
                    try {
                        intent.putExtra("url", feedbackUrl)
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when view.context is not
                        // an Activity context.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    } catch (e: Exception) {
                    }
                    view.context.startActivity(intent)
                }
            } else {
                AMUISDKLogger.d(parent, TAG) { "drop feedback action, as one of feedbackUrl, meetingUuid or memberUuid is null, $feedbackUrl $meetingUuid $memberUuid" }
            }
        }
    }
}
