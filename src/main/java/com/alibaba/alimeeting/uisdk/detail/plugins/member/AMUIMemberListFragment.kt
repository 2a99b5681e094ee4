/*
 * Base fragment for one tab of the meeting member list: it inflates a RecyclerView, gives it an
 * AMUIMemberListAdapter, and lets an AMUIMeetingMemberListPresenter load the members. The
 * presenter reports back through the IAMUIMemberListView callbacks, and the fragment hands those
 * updates to the adapter. Subclasses choose the tab through fragmentIndex and isOnlineList. A row
 * click opens an operation menu or an alert. The overridden action methods then call the presenter
 * or the session's host manager, usually after a confirm dialog. Leaving or ending the meeting
 * goes through AMUILeaveMeetingFragment, and isLeaveFragmentShowing keeps it from being stacked.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.alimeeting.uisdk.api.memberlist.IAMUIClientClickListener
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onFragmentPageEvent
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIAlertDialogFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIConfirmDialogFragment
import com.alibaba.alimeeting.uisdk.detail.plugins.AMUILeaveMeetingFragment
import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIPermissionApplyItem
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.detail.utils.getDisplayName
import com.alibaba.alimeeting.uisdk.detail.utils.isExternalUser
import com.alibaba.alimeeting.uisdk.utils.AMUIAppStateManager
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.host.AMSDKClientPermission
import com.obravex.meeting.api.host.AMSDKClientPermissionCallBack
import com.obravex.meeting.api.host.AMSDKHostManager
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

abstract class AMUIMemberListFragment : AMUIMemberListPage(), IAMUIClientClickListener,
    AMUILeaveMeetingFragment.IAMUILeaveMeetingListener, IAMUIMemberListView,
    IAMUIMemberMenuClickListener {

    /**
     * True from the moment hangUpSelf shows the leave fragment until onLeaveFragmentDismiss runs.
     * While it is true, hangUpSelf returns at once, so a second leave fragment is never opened on
     * top of the first.
     */
    private var isLeaveFragmentShowing = false

    /**
     * Created with the fragment but attached and asked for data only in initViews. onDestroyView
     * calls its onDestroy, and it is never set to null here, so a recreated view attaches the same
     * instance again.
     */
    private var memberListPresenter: AMUIMeetingMemberListPresenter? =
        AMUIMeetingMemberListPresenter()

    /**
     * Set in initViews and null before the view exists, so every use is a safe call. It is
     * internal so the listener and callback classes in this package can reach it.
     */
    internal var memberListAdapter: AMUIMemberListAdapter? = null

    //成员点击监听
    private val clientOperateClickListener: IAMUIClientMenuClickListener by lazy {
        // Lazy, so it is created only when the first online member's menu is shown. It holds this
        // fragment so it can reach the fragment's activity and action methods.
        ClientOperateClickListener(this)
    }
    /**
     * Used only for menus opened on offline members. It places a call through the adapter's list
     * controller instead of going through handleAction.
     */
    private val offlineOperateClickListener: IAMUIClientMenuClickListener by lazy {
        OfflineOperateClickListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, as a fragment's view must be returned unattached. If
        // inflation gives null, the safe call skips initViews.
        return inflater.inflate(R.layout.fragment_cloud_meeting_member_list, container, false)
            ?.also {
                initViews(it, isOnlineList())
            }
    }

    /**
     * The order of steps matters: the adapter must exist before attachView and fetchMeetingData.
     * The presenter's answers, such as onMeetingClientsReady, are written into memberListAdapter
     * and would be dropped if they arrived while it is still null.
     */
    private fun initViews(view: View, isOnlineList: Boolean) {
        val ctx = view.context
        val memberList = view.findViewById<RecyclerView>(R.id.meetingMemberList)
        memberList.layoutManager = LinearLayoutManager(ctx)
        memberListAdapter =
            AMUIMemberListAdapter(ctx, isOnlineList, fragmentIndex())
        memberListAdapter?.setListClickListener(this)
        // Looks up the same RecyclerView a second time; it is the view already held in memberList.
        view.findViewById<RecyclerView>(R.id.meetingMemberList).adapter = memberListAdapter
        memberListPresenter?.attachView(this)
        memberListPresenter?.fetchMeetingData()
    }

    /**
     * Passed to the adapter's constructor together with isOnlineList.
     */
    abstract fun fragmentIndex(): Int

    /**
     * Read once, when the view is created, and handed to the adapter; it is not checked again
     * later.
     */
    abstract fun isOnlineList(): Boolean

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the presenter is released here; the adapter and the lazy listeners stay referenced
        // by the fragment.
        releaseView()
    }

    private fun releaseView() {
        memberListPresenter?.onDestroy()
    }

    /**
     * 成员状态变化
     */
    override fun onClientStatusChanged(event: AMSDKStatusEvent, client: AMSDKMeetingClient) {
        memberListAdapter?.handleStateChange(event, client)
    }

    /**
     * 成员列表变化
     */
    override fun onClientListChanged(
        event: AMSDKClientListEvent,
        clients: List<AMSDKMeetingClient>
    ) {
        memberListAdapter?.handleListChange(event, clients)
    }

    /**
     * 主持人状态变化
     */
    override fun onHostStatusChanged(client: AMSDKMeetingClient) {
        memberListAdapter?.onHostStatusChanged()
    }

    /**
     * 设置成员列表
     */
    override fun onMeetingClientsReady(
        userItems: MutableList<AMSDKMeetingClient>,
        roomItems: MutableList<AMSDKMeetingClient>
    ) {
        // Once the adapter has both lists, the host activity is asked to check client status, but
        // only when it is an AMUIMeetingMemberListActivity; in any other activity this step is
        // skipped.
        memberListAdapter?.setMembers(userItems, roomItems)
        (activity as? AMUIMeetingMemberListActivity)?.checkClientsStatus()
    }

    /**
     * 点击成员列表
     */
    override fun onClientClicked(view: View, client: AMSDKMeetingClient) {
        // Exactly one branch runs. Online clients get the full menu. An offline external user with
        // empty extensionPhone and cellPhone attributes gets an alert. Any other offline client
        // gets the call menu only when host mode is enabled and the user has host permission;
        // otherwise the click does nothing. Nothing happens at all while the fragment has no
        // activity.
        activity?.also { activity ->
            if (client.isOnline) {
                val menuFragment = AMUIMemberOperateMenuFragment()
                val menus = mutableListOf<AMUIOperateMenu>()
                // getOperationMenus fills menus in place and returns the flag stored as isHost.
                // The client's permissions are fetched to update the menu only when that flag is
                // true.
                val isHost = getOperationMenus(menus, view.context, client)
                menuFragment.setData(client, menus)
                if (isHost) {
                    // The permission lookup is asynchronous, so the menu is shown first with the
                    // items from setData and updated in place when onSuccess arrives.
                    checkClientPermission(client) { menu, on ->
                        menuFragment.updateMenuItem(menu, on)
                    }
                }
                // The row is redrawn only when the dismiss flag reports a user action.
                menuFragment.setDismissListener { userAction ->
                    if (userAction) {
                        clearOperateMember(client)
                    }
                }
                menuFragment.setClickListener(clientOperateClickListener)
                menuFragment.safeShow(activity, "memeber_menu")
                onFragmentPageEvent(this, "EnterClientOperation")
            } else if (client.isExternalUser()
                && TextUtils.isEmpty(client.getAttribute("extensionPhone") as CharSequence?)
                && TextUtils.isEmpty(client.getAttribute("cellPhone") as CharSequence?)
            ) {
                AMUIAlertDialogFragment()
                    .setInfo(
                        getString(
                            R.string.cloud_meeting_external_user_tip,
                            client.getDisplayName()
                        )
                    )
                    .setButtonText(getString(R.string.cloud_meeting_tip_known))
                    .safeShow(activity = activity, tag = "confirm_dialog")
            } else if (AMUIConfigCenter.isHostEnabled() && AMUIConfigCenter.hasHostPermission()) {
                // The offline menu gets the default offline items with no permission lookup, and
                // its clicks go to offlineOperateClickListener.
                val menuFragment = AMUIMemberOperateMenuFragment()
                menuFragment.setData(
                    client,
                    getOffLineClientDefaultOperationMenus(view.context, client)
                )
                menuFragment.setClickListener(offlineOperateClickListener)
                menuFragment.safeShow(activity, "memeber_menu")
                onFragmentPageEvent(this, "EnterClientOperation")
            }
        }
    }

    /**
     * After the user closed a member's operation menu, that member's row is drawn again from the
     * member's current state.
     */
    private fun clearOperateMember(client: AMSDKMeetingClient) {
        memberListAdapter?.refreshClient(client)
    }

    /**
     * Asks the host manager for the member's permissions and reports menu ids 1, 2 and 3, paired
     * with unMuteAudio, unMuteVideo and share. On failure only a warning is logged and the menu
     * keeps its items. With no current session or host manager, menuState is never called.
     */
    private fun checkClientPermission(member: AMSDKMeetingClient, menuState: (Int, Boolean) -> Unit) {
        AMUISessionManager.curManager?.hostManager?.getClientPermission(
            member.uuid, object : AMSDKClientPermissionCallBack {
                override fun onSuccess(permission: AMSDKClientPermission) {
                    permission.apply {
                        menuState(1, unMuteAudio)
                        menuState(2, unMuteVideo)
                        menuState(3, share)
                    }
                }

                override fun onFailed(code: String, errMsg: String?) {
                    AMUISDKLogger.w(TAG) { "getClientPermission failed, $code, $errMsg" }
                }

            })
    }

    /**
     * 打开/关闭 成员音频
     */
    override fun muteClient(client: AMSDKMeetingClient, isNowAudioOn: Boolean) {
        //静音自己
        if (client.isPublisher) {
            // Both paths get !isNowAudioOn. For example, a client whose audio is on (true) is sent
            // false. Publisher clients go through muteSelf; all others go through muteHim.
            memberListPresenter?.muteSelf(client, !isNowAudioOn)
        } else {
            memberListPresenter?.muteHim(client, !isNowAudioOn)
        }
    }

    /**
     * 挂断 成员
     */
    override fun hangUpClient(client: AMSDKMeetingClient) {
        //挂断自己
        if (client.isPublisher) {
            hangUpSelf(client)
        } else {
            // Hanging up another member needs confirmation; only the right button calls the
            // presenter.
            activity?.apply {
                AMUIConfirmDialogFragment()
                    .setTitle(
                        getString(
                            R.string.cloud_meeting_member_hangup_title,
                            client.getDisplayName()
                        )
                    )
                    .setMessage(getString(R.string.cloud_meeting_member_hangup_tip))
                    .setLeftBtnText(getString(R.string.cloud_meeting_common_cancel))
                    .setRightBtnText(getString(R.string.cloud_meeting_common_confirm))
                    .setRightClickListener {
                        memberListPresenter?.hangupClient(client)
                    }
                    .safeShow(activity = this, tag = "confirm_dialog")
            }
        }
    }

    //挂断或结束会议
    private fun hangUpSelf(member: AMSDKMeetingClient) {
        activity?.apply {
            if (isLeaveFragmentShowing) {
                return
            }
            // A host may leave only when they are the only online client or hasOtherHost finds
            // another host online. For example, a host among 3 online clients with no other host
            // gets the co-host alert and goes no further; a host alone (size 1) moves on to the
            // leave fragment.
            if (member.isHost) {
                // Without a session manager, a host's hang-up request is ignored without any
                // message.
                val curManager = AMUISessionManager.curManager ?: return
                val onlineClients = curManager.onlineClients
                if (onlineClients.size != 1 && !AMUIConfigCenter.hasOtherHost(onlineClients)) {
                    AMUIAlertDialogFragment()
                        .setTitle(getString(R.string.cloud_meeting_leave_meeting_need_make_cohost_alert_title))
                        .setInfo(getString(R.string.cloud_meeting_leave_meeting_need_make_cohost_alert_summary))
                        .setButtonText(getString(R.string.cloud_meeting_common_confirm))
                        .safeShow(activity = this, tag = "leave_confirm")
                    return
                }
            }
            // Set before the fragment is shown and cleared in onLeaveFragmentDismiss.
            isLeaveFragmentShowing = true
            val leaveFragment = AMUILeaveMeetingFragment()
            leaveFragment.setLeaveListener(this@AMUIMemberListFragment)
            leaveFragment.safeShow(this, "leave_fragment")
        }
    }

    /**
     * 点击 离开会议
     */
    override fun onLeaveMeetingClick(view: View) {
        onFragmentPageEvent(this, "UserLeaveMeeting")
        // Leaving, reporting the end and finishing the activity happen only when a detail
        // presenter exists; otherwise only the page event is logged.
        AMUISessionManager.curDetailPresenter?.also {
            it.leaveMeeting()
            AMUISessionManager.onUserEndMeeting(view, false)
            activity?.finish()
        }
    }

    /**
     * 点击 结束会议
     */
    override fun onFinishMeetingClick(view: View) {
        onFragmentPageEvent(this, "UserFinishMeeting")
        // Same flow as onLeaveMeetingClick, except that it calls finishMeeting and passes true to
        // onUserEndMeeting.
        AMUISessionManager.curDetailPresenter?.also {
            it.finishMeeting()
            AMUISessionManager.onUserEndMeeting(view, true)
            activity?.finish()
        }
    }

    override fun onLeaveFragmentDismiss(userAction: Boolean) {
        // The guard is always cleared so the leave fragment can be shown again; the cancel event
        // is logged only when the user dismissed it.
        isLeaveFragmentShowing = false
        if (userAction) {
            onFragmentPageEvent(this, "CancelLeaveMeeting")
        }
    }

    /**
     * 呼叫成员
     */
    override fun callClient(client: AMSDKMeetingClient, callType: AMSDKCallType) {
        memberListPresenter?.callClient(client, callType)
    }

    /**
     * 停止呼叫
     */
    override fun stopCalling(client: AMSDKMeetingClient) {
        // Stopping an outgoing call uses the same presenter call as hanging up a member.
        memberListPresenter?.hangupClient(client)
    }

    override fun onPermissionApplyListChanged(apply: AMUIPermissionApplyItem?) {
        // The changed item is ignored; only the adapter's onPermissionApplyListChanged is called.
        memberListAdapter?.onPermissionApplyListChanged()
    }

    override fun changeClientMasterPermission(client: AMSDKMeetingClient) {
        // The action depends on client.isHost: a host is demoted and anyone else is promoted, each
        // after a confirm dialog. Nothing happens without a host manager.
        AMUISessionManager.curManager?.hostManager?.apply {
            if (client.isHost) {
                removeClientCoHost(client, this)
            } else {
                setClientCoHost(client, this)
            }
        }
    }

    /**
     * Falls back to the app's top activity when the fragment has no activity. If that is not a
     * FragmentActivity either, no dialog is shown.
     */
    private fun removeClientCoHost(member: AMSDKMeetingClient, hostManager: AMSDKHostManager) {
        (activity ?: AMUIAppStateManager.instance.topActivity as? FragmentActivity)?.apply {
            AMUIConfirmDialogFragment()
                .setTitle(getString(R.string.cloud_meeting_remove_cohost_confirm_alert_title, member.getDisplayName()))
                .setMessage(getString(R.string.cloud_meeting_remove_cohost_confirm_alert_summary))
                .setLeftBtnText(getString(R.string.cloud_meeting_common_cancel))
                .setRightBtnText(getString(R.string.cloud_meeting_remove_cohost_confirm_button))
                .setRightClickListener {
                    // The dialog's activity is passed to the callback as the Context for its
                    // toast.
                    hostManager.removeClientHost(member.uuid, RemoveClientCoHostCallBack(
                        this@AMUIMemberListFragment,
                        member,
                        this
                    )
                    )
                }
                .safeShow(activity = this, tag = "remove_host_confirm")
        }
    }

    /**
     * Mirrors removeClientCoHost, using the same activity fallback, but calls asignClientHost with
     * a SetClientCoHostCallBack.
     */
    private fun setClientCoHost(member: AMSDKMeetingClient, hostManager: AMSDKHostManager) {
        (activity ?: AMUIAppStateManager.instance.topActivity as? FragmentActivity)?.apply {
            AMUIConfirmDialogFragment()
                .setTitle(getString(R.string.cloud_meeting_make_cohost_confirm_alert_title, member.getDisplayName()))
                .setMessage(getString(R.string.cloud_meeting_make_cohost_confirm_alert_summary))
                .setLeftBtnText(getString(R.string.cloud_meeting_common_cancel))
                .setRightBtnText(getString(R.string.cloud_meeting_common_confirm))
                .setRightClickListener {
                    hostManager.asignClientHost(
                        member.uuid,
                        SetClientCoHostCallBack(this@AMUIMemberListFragment, member, this)
                    )
                }
                .safeShow(activity = this, tag = "make_host_confirm")
        }
    }

    companion object {
        private const val TAG = "AMUIMemberListFragment"
    }
}
