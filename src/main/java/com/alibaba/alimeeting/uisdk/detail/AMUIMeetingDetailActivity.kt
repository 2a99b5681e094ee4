/*
 * Runs the meeting screen. The companion entry prepares the shared presenter and starts the
 * activity. The activity then checks device permissions, joins through the presenter and shows
 * participants in a paged video grid. Presenter callbacks for client list changes, status events,
 * online or offline changes, errors and finish come back to this view. It updates the grid
 * adapter, toolbar, navigation bar, tips banner and a single full-screen layout from them. Full
 * screen and the grid share state through the presenter's grid clients: entering full screen turns
 * grid page video off and leaving turns it back on. A private tips model owns the two banner lines
 * and remembers the current main speaker.
 */
package com.alibaba.alimeeting.uisdk.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import com.alibaba.alimeeting.uisdk.api.AMUIMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIAlertDialogFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIBaseBottomSheetFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIConfirmDialogFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIMeetingBaseActivity
import com.alibaba.alimeeting.uisdk.detail.plugins.chat.AMUIChatMessageWrapper
import com.alibaba.alimeeting.uisdk.detail.plugins.chat.AMUIChatMsgManager
import com.alibaba.alimeeting.uisdk.detail.plugins.emoji.AMUIChatEmojiShowHelper
import com.alibaba.alimeeting.uisdk.detail.plugins.entry.AMUIMeetingEntryFragment
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.AMUIFloatingWindowManager
import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIClientPermissionManager
import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIPermissionApplyItem
import com.alibaba.alimeeting.uisdk.detail.renders.AMUIBaseRenderAdapter
import com.alibaba.alimeeting.uisdk.detail.renders.IAMUIRenderItemClickListener
import com.alibaba.alimeeting.uisdk.detail.renders.filterGridShow
import com.alibaba.alimeeting.uisdk.detail.utils.getDisplayName
import com.alibaba.alimeeting.uisdk.detail.utils.getNetworkStatusDrawableRes
import com.alibaba.alimeeting.uisdk.detail.utils.slideBottomIn
import com.alibaba.alimeeting.uisdk.detail.utils.slideBottomOut
import com.alibaba.alimeeting.uisdk.detail.utils.slideTopIn
import com.alibaba.alimeeting.uisdk.detail.utils.slideTopOut
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIMeetingTipsView
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIPagerGridLayoutManager
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIPagerGridSnapHelper
import com.alibaba.alimeeting.uisdk.detail.widget.IAMUIFullScreenListener
import com.alibaba.alimeeting.uisdk.event.AMUIEventManager
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.utils.scheduleMain
import com.alibaba.alimeeting.uisdk.utils.getStatusBarHeight
import com.alibaba.alimeeting.uisdk.utils.getUnifyAppName
import com.alibaba.alimeeting.uisdk.utils.setFullScreen
import com.alibaba.alimeeting.uisdk.utils.showAlertDialog
import com.alibaba.alimeeting.uisdk.utils.showConfirmDialog
import com.alibaba.alimeeting.uisdk.utils.showMeetingToast
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIMeetingNavigationBar
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIMeetingToolBar
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIPageRecyclerView
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIScreenShareLayout
import com.alibaba.alimeeting.uisdk.detail.widget.AMUISingleFullScreenLayout
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIUIIndicator

/**
 * 会议画面的 detail page
 * 该页面采用架构分层
 * presenter/activity/fragment/View 层
 * 此处为 View层,负责呈现画面/响应用户交互
 */
class AMUIMeetingDetailActivity : AMUIMeetingBaseActivity(), IAMUIMeetingDetailView,
    IAMUIRenderItemClickListener, IAMUIFullScreenListener {

    /**
     * Holds the log tag, a process-wide first-launch flag and the static launch entry used by
     * callers outside this page.
     */
    companion object {
        private val TAG = AMUISDKLogger.formatTag("AMUIMeetingDetailPage")
        /**
         * Starts true and is cleared by the first onResume after it records the enter-detail
         * process event. Because it lives in the companion, later launches in the same process
         * skip that record.
         */
        internal var firstLaunchMeeting = true
        @JvmStatic
        fun launchMeeting(context: Context, config: AMUIMeetingJoinConfig) {
            try {
                // Runs before startActivity, so a presenter for this config already exists when
                // onCreate calls createOrUpdatePresenter again.
                AMUIMeetingDetailPresenter.createOrUpdatePresenter(config)
                val intent = Intent(context, AMUIMeetingDetailActivity::class.java)
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
                // that is not an Activity, such as an application or service context. Without it,
                // startActivity throws.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                // Any failure while creating the presenter or starting the page is only printed,
                // and the caller receives no signal.
                e.printStackTrace()
            }
        }
    }

    /**
     * Assumed granted until the camera-denied dialog's left button clears it. initData then hands
     * !hasCameraPermission to joinMeeting and to both bars.
     */
    private var hasCameraPermission = true

    /**
     * These views are looked up by id on first access, so none may be read before setContentView
     * in onCreate.
     */
    private val meetingTipsView by lazy { findViewById<AMUIMeetingTipsView>(R.id.meetingTipsView) }
    /**
     * Declared nullable, so adjustViewLayoutParams updates the page count through a safe call.
     */
    private val pageIndicator: AMUIUIIndicator? by lazy { findViewById<AMUIUIIndicator>(R.id.pageIndicator) }
    private val meetingOngoingLayout by lazy { findViewById<ConstraintLayout>(R.id.meetingOngoingLayout) }
    private val meetingInitialLayout by lazy { findViewById<FrameLayout>(R.id.meetingInitialLayout) }
    private val navigationBar by lazy { findViewById<AMUIMeetingNavigationBar>(R.id.navigationBar) }
    private val meetingToolBar by lazy { findViewById<AMUIMeetingToolBar>(R.id.meetingToolBar) }
    private val renderList by lazy { findViewById<AMUIPageRecyclerView>(R.id.renderList) }
    private val emojiMessageList by lazy { findViewById<RecyclerView>(R.id.emojiMessageList) }
    private val singleFullScreenLayout by lazy { findViewById<AMUISingleFullScreenLayout>(R.id.singleFullScreenLayout) }
    private val localScreenShareLayout by lazy { findViewById<AMUIScreenShareLayout>(R.id.localScreenShareLayout) }

    /**
     * Assigned in onCreate only after the join config check passes, and then attached so that
     * presenter callbacks reach this view.
     */
    internal lateinit var meetingDetailPresenter: AMUIMeetingDetailPresenter

    /**
     * Lazy, so the tips view lookup happens only after the content view is set.
     */
    private val meetingTipsModel by lazy {
        AMUITipsViewModel(meetingTipsView)
    }

    /**
     * Created in initWakeLock, acquired with a 1000 ms timeout on every onResume, then released
     * and nulled in onDestroy.
     */
    private var weakPowerLock: PowerManager.WakeLock? = null

    /**
     * Keeps the dial-in confirm dialog that onError shows when the room is full and a dialer can
     * handle the number.
     */
    private var pstnAlertDialog: AMUIConfirmDialogFragment? = null

    /**
     * Null until initRecyclerView runs after the permission check, which is why every use goes
     * through a safe call.
     */
    internal var renderListAdapter: AMUIBaseRenderAdapter? = null

    /**
     * Given to the paged layout manager built in initRecyclerView, which reports page changes to
     * it.
     */
    private val pageListener: AMUIPagerGridLayoutManager.IAMUIPageListener =
        AMUIMeetingDetailPageListener(this)

    /**
     * Each observer is kept in a field so re-registration reuses the same instance through the
     * elvis operator. The forever-observed ones can then be removed by identity in
     * unregisterObserveMonitor.
     */
    private var permissionApplyMonitor: Observer<AMUIPermissionApplyItem?>? = null
    private var chatMsgMonitor: Observer<AMUIChatMessageWrapper>? = null
    private var endMeetingMonitor: Observer<Boolean>? = null
    private var hostStatusMonitor: Observer<AMSDKMeetingClient>? = null
    private var emojiShowHelper: AMUIChatEmojiShowHelper? = null
    private var showingBottomSheet: AMUIBaseBottomSheetFragment? = null
    /**
     * Fixed page name reported to the base activity.
     */
    override fun getPageName(): String {
        return "Page_MeetingDetail"
    }

    /**
     * View-interface hook that simply finishes this activity.
     */
    override fun finishView() {
        finish()
    }

    /**
     * Sets up the window, entry placeholder and presenter in this order. Joining itself waits for
     * the permission result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These flags let the meeting page appear over the lock screen, dismiss the keyguard, wake
        // the screen and keep it on.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        setContentView(R.layout.layout_cloud_meeting_detail_new)
        // The entry fragment fills the initial container only while the shared presenter has not
        // joined. Re-entering an already joined session goes straight to the ongoing UI.
        if (AMUISessionManager.curDetailPresenter?.isMeetingJoined() != true) {
            replaceFragment(
                R.id.meetingInitialLayout, AMUIMeetingEntryFragment()
            )
        } else {
            AMUISDKLogger.d(TAG) { "Session exist return" }
        }
        val joinConfig = AMUISessionManager.curJoinConfig
        // With no join config there is nothing to join, so the page toasts and finishes before
        // meetingDetailPresenter is assigned.
        if (joinConfig == null) {
            showMeetingToast(R.string.cloud_meeting_tips_detail_failed)
            finish()
            return
        }
        this.meetingDetailPresenter = AMUIMeetingDetailPresenter.createOrUpdatePresenter(joinConfig)
        meetingDetailPresenter.attachView(this)
        // The floating window is hidden because the full page now shows the meeting.
        AMUIFloatingWindowManager.hideFloating()
        initView()
        // Receives whether the config enables video. The outcome is handled in
        // onPermissionCheckResult, which is where initData and the join begin.
        this.checkMeetingPermission(joinConfig.enableVideo)
        // Keep-screen-on is applied to the ongoing layout view and to the window alike.
        this.meetingOngoingLayout.keepScreenOn = true
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initWakeLock()
        // When re-entering a joined meeting, the posted task runs after initView finishes. If any
        // online client is a screen share, the client that filterGridShow picks for it goes
        // straight to full screen with action "enterPage".
        if (meetingDetailPresenter.isMeetingJoined()) {
            scheduleMain({
                val clients = this.meetingDetailPresenter.meetingManager?.onlineClients
                if (!clients.isNullOrEmpty()) {
                    val shareClient =
                        clients.firstOrNull { it.clientType == AMSDKClientType.TYPE_SCREEN_SHARE }
                    if (shareClient != null) {
                        filterGridShow(
                            shareClient,
                            this@AMUIMeetingDetailActivity.meetingDetailPresenter.isMcu()
                        )?.let { mStreamClient ->
                            this.makeClientFullScreen(mStreamClient, "enterPage")
                        }
                    }
                }
            })
        }
    }

    /**
     * Creates a full wake lock but does not acquire it. The field stays null if the power service
     * cannot be cast to PowerManager.
     */
    private fun initWakeLock() {
        val manager = getSystemService(Context.POWER_SERVICE) as? PowerManager
        weakPowerLock = manager?.newWakeLock(
            PowerManager.FULL_WAKE_LOCK,
            "PriveTec:meeting"
        )
    }

    /**
     * 设置初始化所需要的数据
     */
    private fun initData() {
        // The adapter must exist before join callbacks call addClients, so the grid is built
        // first. Camera state is pushed to both bars next, then the join starts with the
        // camera-off flag set when permission was refused, and the observers are registered last.
        initRecyclerView()
        navigationBar.updateCameraPermission(hasCameraPermission)
        meetingToolBar.updateCameraPermission(hasCameraPermission)
        meetingDetailPresenter.joinMeeting(this, !hasCameraPermission)
        registerObserveMonitor()
    }

    /**
     * Each block reuses the stored observer or creates one, stores it, then registers it. Chat and
     * host-status observers are registered with observeForever and must be removed in onDestroy.
     * Permission-apply and end-meeting observers are bound to this activity's lifecycle.
     */
    private fun registerObserveMonitor() {
        //监听聊天消息
        (this.chatMsgMonitor ?: Observer<AMUIChatMessageWrapper> { msgWrapper ->
            if (msgWrapper?.isPublisher == true && (msgWrapper.msg.type == "interact" ||
                        msgWrapper.msg.type == "ask")) {
                val msg = msgWrapper.msg
                emojiShowHelper?.newEmojiMessage(
                    msg.identifier,
                    msgWrapper.userName,
                    msg
                )
            }
        }).also { this.chatMsgMonitor = it }.let { chatMsgMonitor ->
            AMUIChatMsgManager.instance()?.localMsgObservable()?.observeForever(chatMsgMonitor)
        }

        (this.hostStatusMonitor ?: Observer<AMSDKMeetingClient> { client ->
            client?.let { AMUIMeetingDetailActivity@ this.onHostPermissionChanged(it) }
        }).also { this.hostStatusMonitor = it }.let { hostStatusMonitor ->
            AMUIEventManager.instance()?.hostStatusChange?.observeForever(hostStatusMonitor)
        }

        (this.permissionApplyMonitor ?: Observer<AMUIPermissionApplyItem?> {
            // Any change in permission applications redraws the whole grid.
            renderListAdapter?.notifyDataSetChanged()
        }).also { this.permissionApplyMonitor = it }.let { permissionApplyMonitor ->
            AMUIClientPermissionManager.instance()?.getPermissionApplyLiveData()?.observe(
                this,
                permissionApplyMonitor
            ) //申请的 监听 保存
        }
        //监听会议结束的消息
        (this.endMeetingMonitor ?: Observer<Boolean> {
            // The user ending the meeting closes this page.
            finish()
        }).also { this.endMeetingMonitor = it }.let { endMeetingMonitor ->
            AMUIEventManager.instance()?.userEndMeeting?.observe(this, endMeetingMonitor)
        }
    }

    /**
     * Only the two observeForever observers are removed here. The lifecycle-bound ones are dropped
     * by LiveData when the activity is destroyed.
     */
    private fun unregisterObserveMonitor() {
        this.chatMsgMonitor?.let { chatMsgMonitor ->
            AMUIChatMsgManager.instance()?.localMsgObservable()?.removeObserver(chatMsgMonitor)
        }
        this.hostStatusMonitor?.let { hostStatusMonitor ->
            AMUIEventManager.instance()?.hostStatusChange?.removeObserver(hostStatusMonitor)
        }
    }

    /**
     * Binds the paged grid: it fixes the list height, builds the layout manager, creates the
     * adapter once, then attaches the click listener and snap helper.
     */
    private fun initRecyclerView() {
        // The list height is set to the screen width at start. adjustViewLayoutParams later
        // replaces the sizing through constraints once the member count is known.
        renderList.layoutParams = renderList.layoutParams.apply {
            this.height = AMUISessionManager.screenWidth
        }
        val pageManager = AMUIPagerGridLayoutManager(2, 2, true).apply { setPageListener(pageListener) }
        // The adapter is created only once. A repeated call rebinds that same adapter to a freshly
        // built layout manager.
        if (this.renderListAdapter == null) {
            this.renderListAdapter = AMUIBaseRenderAdapter.createAdapter(
                this,
                meetingDetailPresenter.getEglBase(),
                pageManager,
                renderList,
                meetingDetailPresenter.getGridClients()
            )
        }
        //设置点击事件监听
        this.renderListAdapter?.setRenderListClickListener(this)
        renderList.adapter = this.renderListAdapter
        renderList.layoutManager = pageManager
        AMUIPagerGridSnapHelper().attachToRecyclerView(renderList)
    }

    /**
     * When both permissions are granted, initData runs. Audio denial takes precedence: its dialog
     * either finishes the page or opens system settings and finishes, so the meeting is never
     * joined. With only the camera denied, the left button continues without video and the right
     * one opens settings and finishes.
     */
    override fun onPermissionCheckResult(audioPermissionDenied: Boolean, videoPermissionDenied: Boolean) {
        if (!audioPermissionDenied && !videoPermissionDenied) {
            initData()
            return
        }
        if (audioPermissionDenied) {
            //没有录音权限
            val appName = getUnifyAppName(AMUISessionManager.curJoinConfig)
            AMUIConfirmDialogFragment().apply {
                setTitle(this@AMUIMeetingDetailActivity.getString(R.string.meeting_permission_audio_not_allow_title, appName))
                setMessage(this@AMUIMeetingDetailActivity.getString(R.string.meeting_permission_audio_not_allow_tip))
                setLeftBtnText(this@AMUIMeetingDetailActivity.getString(R.string.meeting_audio_perm_cancel))
                setRightBtnText(this@AMUIMeetingDetailActivity.getString(R.string.cloud_meeting_enter_permission_setting))
                setLeftClickListener(View.OnClickListener {
                    finish()
                })
                setRightClickListener(View.OnClickListener {
                    enterSystemPermissionSetting()
                    finish()
                })
            }.safeShow(this, "confirm_dialog")
        } else if (videoPermissionDenied) {
            //没有相机权限
            val appName = getUnifyAppName(AMUISessionManager.curJoinConfig)
            AMUIConfirmDialogFragment().apply {
                setTitle(this@AMUIMeetingDetailActivity.getString(R.string.meeting_permission_video_not_allow_title, appName))
                setMessage(this@AMUIMeetingDetailActivity.getString(R.string.meeting_permission_video_not_allow_tip))
                setLeftBtnText(this@AMUIMeetingDetailActivity.getString(R.string.meeting_video_perm_cancel))
                setRightBtnText(this@AMUIMeetingDetailActivity.getString(R.string.cloud_meeting_enter_permission_setting))
                setLeftClickListener(View.OnClickListener {
                    // The flag must be cleared before initData, which reads it for the bars and
                    // the join call.
                    hasCameraPermission = false
                    initData()
                })
                setRightClickListener(View.OnClickListener {
                    enterSystemPermissionSetting()
                    finish()
                })
            }.safeShow(this, "confirm_dialog")
        }
    }

    /**
     * Prepares toolbar placement, full-screen mode, tip actions, emoji list and screen-share
     * state. Grid data is not set up here.
     */
    private fun initView() {
        val statusBarHeight = getStatusBarHeight()
        // Offsets the toolbar by the status bar height. Assigning layoutParams back to itself
        // requests a new layout so the changed margin takes effect.
        if (statusBarHeight > 0) {
            (meetingToolBar.layoutParams as ConstraintLayout.LayoutParams).topMargin = statusBarHeight
            meetingToolBar.layoutParams = meetingToolBar.layoutParams
        }
        navigationBar.setContainerActivity(this)
        setFullScreen()
        // Tapping the main-speaker tip puts that client into full screen.
        this.meetingTipsModel.setMainSpeakerAction { makeClientFullScreen(it, "tapMainSpeaker") }
        // When re-entering a joined meeting, the mic and camera buttons are synced from the
        // publisher right away instead of waiting for a status event.
        if (meetingDetailPresenter.isMeetingJoined()) {
            (meetingDetailPresenter.getPublisherClient())?.let { syncPublisherBtnState(it) }
        }
        emojiShowHelper = AMUIChatEmojiShowHelper(this)
        emojiShowHelper?.bindRecyclerView(emojiMessageList)
        // Applies the presenter's current local share state so the toolbar, navigation bar and
        // share overlay match it from the start.
        if (meetingDetailPresenter.isSharingScreen()) {
            onShareScreenStatusChange(AMSDKShareScreenStatus.STARTED)
        } else {
            onShareScreenStatusChange(AMSDKShareScreenStatus.STOPPED)
        }
    }

    override fun onQuitFullScreen(view: View, actionSource: String) {
        quitFullscreen(actionSource)
    }

    override fun suggestHideControllers() {
        // Hides the controls even if they are already hidden, because forceHide overrides the
        // visibility check.
        switchMeetingControlVisibility(forceHide = true)
    }

    /**
     * 全屏时点击逻辑
     */
    override fun onFullScreenSingleTap(view: View) {
        switchMeetingControlVisibility()
    }

    /**
     * 双击全屏
     */
    override fun onRenderClientDoubleClick(adapterPosition: Int, bindClient: AMSDKMeetingClient?, parent: View) {
        // Full screen happens only when the grid holds more than one item. A null adapter counts
        // as one item, so nothing happens then.
        if ((this.renderListAdapter?.itemCount ?: 1) > 1 && null != bindClient) {
            this.makeClientFullScreen(bindClient, "doubleTap", parent)
        }
    }

    /**
     * 单击
     */
    override fun onRenderClientSingleClick(adapterPosition: Int, bindClient: AMSDKMeetingClient?) {
        // In landscape, a tap toggles the controls whatever the item count. In portrait, one item
        // does nothing, while several items make the tips banner visible.
        if ((this.renderListAdapter?.itemCount ?: 1) == 1) {
            if (AMUISessionManager.isScreenLand()) {
                switchMeetingControlVisibility()
            }
        } else {
            if (AMUISessionManager.isScreenLand()) {
                switchMeetingControlVisibility()
            } else {
                meetingTipsModel.switchToVisible()
            }
        }
    }

    /**
     * The navigation bar's visibility is the state being toggled, and forceHide wins over
     * forceShow. For example, with the bar visible and no flags the controls hide. With
     * forceShow=true they slide in again even if already shown.
     */
    private fun switchMeetingControlVisibility(forceShow: Boolean = false, forceHide: Boolean = false) {
        val isShowing = navigationBar.visibility == View.VISIBLE
        if (!forceShow && isShowing || forceHide) {
            meetingToolBar.hide()
            meetingTipsView.slideTopOut()
            navigationBar.slideBottomOut()
        } else {
            // The toolbar receives whether at least one member is online.
            meetingToolBar.show(this.meetingDetailPresenter.getOnlineMemberCount() >= 1)
            meetingTipsView.slideTopIn()
            navigationBar.slideBottomIn()
        }
    }

    /**
     * Redraws the grid only when the publisher has a tile, meaning getClientIndex is not -1.
     */
    override fun onBeautifyStatusChanged(isOn: Boolean) {
        (meetingDetailPresenter.getPublisherClient())?.let {
            renderListAdapter?.takeIf { adapter ->
                adapter.getClientIndex(it) != -1
            }?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Undoes onPause once joined: the adapter resumes and the toolbar refreshes local video
        // state.
        if (this.meetingDetailPresenter.isMeetingJoined()) {
            renderListAdapter?.onPageResume()
            meetingToolBar.updateLocalVideoStatus()
        }
        if (this.meetingDetailPresenter.isMeetingJoined()) {
            // If a client is in full screen, only that client is refreshed. Otherwise video for
            // the current grid page is turned back on.
            if (this.singleFullScreenLayout.visibility == View.VISIBLE) {
                this.singleFullScreenLayout.postRefreshClient()
            } else {
                meetingDetailPresenter.getGridClients().changeCurrentPageVideoStatus(true)
            }
        }
        if (firstLaunchMeeting) {
            AMUISDKLogger.recordProcess("meeting.ui.enterDetail")
            firstLaunchMeeting = false
        }
        // When clearFloatingRequest reports true, a floating window is shown, bound to the main
        // speaker or else to the publisher.
        if (AMUIFloatingWindowManager.clearFloatingRequest()) {
            val bindUser = this.meetingDetailPresenter.getMainSpeaker() ?: this.meetingDetailPresenter.getPublisherClient()!!
            AMUIFloatingWindowManager.showMeetingAliveFloating(this, bindUser, this.meetingDetailPresenter.getEglBase())
        }
        // The lock is acquired with a timeout, so it releases itself after 1000 ms.
        this.weakPowerLock?.acquire(1000) // 1000ms 后自动释放
    }

    override fun onPause() {
        super.onPause()
        // Turns off video for the current grid page and pauses the adapter. onResume reverses
        // both.
        this.meetingDetailPresenter.getGridClients().changeCurrentPageVideoStatus(false)
        this.renderListAdapter?.onPagePause()
    }

    override fun onClientListChange(
        list: List<AMSDKMeetingClient>,
        event: AMSDKClientListEvent,
        onLineClientCount: Int,
        offLineClientCount: Int
    ) {
        // Add and init events create tiles and adjust the layout. Remove events drop tiles. Other
        // events are ignored.
        when (event) {
            AMSDKClientListEvent.EVENT_ADD, AMSDKClientListEvent.EVENT_INIT -> {
                // Only online or ringing clients get tiles. If none remain, nothing is updated,
                // not even the layout.
                val clients = list.filter { (it.isOnline || it.isRinging) }
                if (clients.isEmpty()) {
                    return
                }
                checkRenderListAnim(renderList, this.meetingDetailPresenter.getOnlineMemberCount())
                // Applies traffic-saving video state before the new tiles are added.
                checkSaveFlow()
                this.renderListAdapter?.addClients(filterGridShow(clients, this.meetingDetailPresenter.isMcu()))
                // The initial list shows the main speaker tip instead of join toasts. Later
                // additions announce who joined.
                if (event == AMSDKClientListEvent.EVENT_INIT) {
                    clients.firstOrNull { it.isMainSpeaker }?.also {
                        this.meetingTipsModel.showMainSpeaker(it)
                    }
                } else {
                    showJoinToast(clients)
                }
                this.adjustViewLayoutParams()
            }

            AMSDKClientListEvent.EVENT_REMOVE -> {
                // An empty remove list changes nothing. Otherwise its clients lose their tiles and
                // the leave toast is built from the whole list.
                if (list.isNotEmpty()) {
                    this.renderListAdapter?.removeClients(list)
                    showLeaveToast(list)
                    this.adjustViewLayoutParams()
                }
            }
        }
    }

    /**
     * 同时进入不足3人时逐个提示，3人及以上时拼成多人进入的语句
     */
    private fun showJoinToast(clients: List<AMSDKMeetingClient>?) {
        // Suppressed while the initial layout is still showing. For example, two online clients
        // give two single toasts, each still skipping the publisher and MCU. Five online clients
        // give one toast naming the first three and the count 5.
        if (null == clients || meetingInitialLayout.visibility == View.VISIBLE) {
            return
        }
        val onlineClients = clients.filter { it.isOnline }
        if (onlineClients.size < 3) {
            onlineClients.forEach { client ->
                this.showJoinToast(client)
            }
            return
        }
        val tips = getString(
            R.string.cloud_meeting_join_multiple_tip, onlineClients[0].getDisplayName(),
            onlineClients[1].getDisplayName(), onlineClients[2].getDisplayName(), onlineClients.size
        )
        this@AMUIMeetingDetailActivity.showMeetingToast(tips)
    }

    /**
     * Local screen sharing shows the share overlay and turns grid page video off. Stopping hides
     * the overlay and turns it back on. Other statuses change nothing.
     */
    override fun onShareScreenStatusChange(status: AMSDKShareScreenStatus) {
        when (status) {
            AMSDKShareScreenStatus.STOPPED -> {
                meetingToolBar.updateScreenShareStatus(status)
                navigationBar.updateScreenShareStatus(status)
                localScreenShareLayout.visibility = View.GONE
                meetingDetailPresenter.getGridClients().changeCurrentPageVideoStatus(true)
            }

            AMSDKShareScreenStatus.STARTED -> {
                meetingToolBar.updateScreenShareStatus(status)
                navigationBar.updateScreenShareStatus(status)
                localScreenShareLayout.visibility = View.VISIBLE
                meetingDetailPresenter.getGridClients().changeCurrentPageVideoStatus(false)
            }
            else -> {}
        }
    }

    private fun showJoinToast(client: AMSDKMeetingClient) {
        // No toast is shown for the user's own client, for an MCU stream or while the initial
        // layout is visible.
        if (!client.isPublisher) {
            if (client.clientType == AMSDKClientType.TYPE_MCU) {
                return
            }
            if (meetingInitialLayout.visibility == View.VISIBLE) {
                return
            }
            val tips = getString(R.string.cloud_meeting_join_single_tip, client.getDisplayName())
            this@AMUIMeetingDetailActivity.showMeetingToast(tips)
        }
    }

    /**
     * Does nothing before joining. Traffic saving forces grid page video off. Otherwise video is
     * turned on only if the join config enables it, and is left untouched if not.
     */
    private fun checkSaveFlow() {
        if (!this.meetingDetailPresenter.isMeetingJoined()) {
            return
        }
        val isSaveFlow = this.meetingDetailPresenter.isSaveTrafficOpen()
        val enableVideo = AMUISessionManager.curJoinConfig?.enableVideo ?: false
        if (isSaveFlow) {
            this.meetingDetailPresenter.getGridClients().changeCurrentPageVideoStatus(false)
        } else {
            if (enableVideo) {
                this.meetingDetailPresenter.getGridClients().changeCurrentPageVideoStatus(true)
            }
        }
    }

    private fun addMCUClients(clients: List<AMSDKMeetingClient>) {
        // Keeps only the publisher, MCU and screen-share clients from the list.
        renderListAdapter?.addClients(clients.filter {
            it.isPublisher || it.clientType == AMSDKClientType.TYPE_MCU || it.clientType == AMSDKClientType.TYPE_SCREEN_SHARE
        })
    }

    /**
     * Returns while the initial layout shows. With one or two clients a single toast names
     * clients[0]. With three or more, one toast names the first three and the total. clients[0] is
     * read, so the list must not be empty.
     */
    private fun showLeaveToast(clients: List<AMSDKMeetingClient>) {
        if (meetingInitialLayout.visibility == View.VISIBLE) {
            return
        }
        if (clients.size < 3) {
            showLeaveToast(clients[0])
        } else {
            val tips = getString(
                R.string.cloud_meeting_leave_multiple_tip, clients[0].getDisplayName(),
                clients[1].getDisplayName(), clients[2].getDisplayName(), clients.size
            )
            this@AMUIMeetingDetailActivity.showMeetingToast(tips)
        }
    }

    /**
     * No type filtering happens here. Callers skip screen-share and MCU clients themselves.
     */
    private fun showLeaveToast(client: AMSDKMeetingClient) {
        val tips = getString(R.string.cloud_meeting_leave_single_tip, client.getDisplayName())
        this@AMUIMeetingDetailActivity.showMeetingToast(tips)
    }

    /**
     * 当有成员上下线时
     * 根据新的成员数量调整渲染列表的布局
     */
    private fun adjustViewLayoutParams(isLand: Boolean = AMUISessionManager.isScreenLand()) {
        meetingTipsModel.checkTipsByOnlineCounts(this.meetingDetailPresenter.getOnlineMemberCount())
        renderListAdapter?.let {
            val size = it.itemCount
            pageIndicator?.setItemCount(this.meetingDetailPresenter.getGridClients().getPageCount())
            val onlineMember = this.meetingDetailPresenter.getOnlineMemberCount()
            // The member count in the navigation bar is only updated while at least one member is
            // online.
            if (onlineMember > 0) {
                navigationBar.updateMemberCount(
                    onlineMember,
                    this.meetingDetailPresenter.getAllMemberCount()
                )
            }
            if (size == 1) {
                val cst = ConstraintSet()
                val parent = this.renderList.parent
                // ConstraintSet can only be applied to a ConstraintLayout parent, so any other
                // parent just logs a warning and leaves the layout as it is.
                if (parent !is ConstraintLayout) {
                    AMUISDKLogger.warn(TAG) { "adjustLayoutWarning1" }
                    return
                }
                val renderListId = this.renderList.id
                cst.connect(
                    renderListId,
                    ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT
                )
                cst.connect(
                    renderListId,
                    ConstraintSet.RIGHT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT
                )
                cst.connect(
                    renderListId,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
                cst.connect(
                    renderListId,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
                cst.centerVertically(renderListId, ConstraintSet.PARENT_ID)
                cst.applyTo(parent)
            } else {
                // Guards the portrait height formula below against division by zero.
                if (it.curRenderCol() <= 0) {
                    AMUISDKLogger.warn(TAG) { "adjustLayoutWarning2" }
                    return
                }
                val parent = renderList.parent
                if (parent !is ConstraintLayout) {
                    AMUISDKLogger.warn(TAG) { "adjustLayoutWarning3" }
                    return
                }
                val renderListId = renderList.id
                if (isLand) {

                    ConstraintSet().apply {
                        this.connect(
                            renderListId,
                            ConstraintSet.LEFT,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.LEFT
                        )
                        this.connect(
                            renderListId,
                            ConstraintSet.RIGHT,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.RIGHT
                        )
                        this.connect(
                            renderListId,
                            ConstraintSet.TOP,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.TOP
                        )
                        this.connect(
                            renderListId,
                            ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.BOTTOM
                        )
                        // MATCH_CONSTRAINT on both axes stretches the grid between the four parent
                        // edges connected above.
                        this.constrainWidth(renderListId, ConstraintSet.MATCH_CONSTRAINT)
                        this.constrainHeight(renderListId, ConstraintSet.MATCH_CONSTRAINT)
                    }.applyTo(parent)

                } else {
                    // Integer arithmetic, capped at the screen width. For example, with width
                    // 1080: 2 columns by 1 row gives 540, 2 by 2 gives 1080, and 2 by 3 gives
                    // 1620, which is capped to 1080.
                    val recHeight = (AMUISessionManager.screenWidth / it.curRenderCol() * it.curRenderRow()).coerceAtMost(
                        AMUISessionManager.screenWidth
                    )
                    ConstraintSet().apply {
                        this.connect(
                            renderListId,
                            ConstraintSet.LEFT,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.LEFT
                        )
                        this.connect(
                            renderListId,
                            ConstraintSet.RIGHT,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.RIGHT
                        )
                        this.constrainHeight(renderListId, recHeight)
                        this.constrainWidth(renderListId, ConstraintSet.MATCH_CONSTRAINT)
                        // Vertically centred on the layout's guide line instead of the parent.
                        this.centerVertically(renderListId, R.id.guideLine)
                    }.applyTo(parent)
                }
            }
        }
    }

    override fun onChatMessage(msg: AMSDKChatMessage, client: AMSDKMeetingClient) {
        // Others' messages go to the chat manager with isPublisher false, so the local observer in
        // registerObserveMonitor does not float them a second time.
        if (!client.isPublisher) {
            AMUIChatMsgManager.instance()?.onChatMessage(
                AMUIChatMessageWrapper(msg, client.isPublisher, client.name)
            )
        }
        // An "ask" floats as emoji for any sender here. An "interact" floats here only for others,
        // because the user's own arrives through the local message observer.
        when (msg.type) {
            "ask" -> {
                emojiShowHelper?.newEmojiMessage(msg.identifier, client.name, msg)
            }
            "interact" -> {
                if (!client.isPublisher) {
                    emojiShowHelper?.newEmojiMessage(msg.identifier, client.name, msg)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 该方法会被连续触发,根据回调的类型,执行不同的任务
     */
    override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
        // Event-specific work runs first. Afterwards every event is offered to the full-screen
        // layout and to the publisher button sync.
        when (event) {
            AMSDKStatusEvent.STATUS_MAIN_SPEAKER -> {
                meetingTipsModel.showMainSpeaker(client)
            }
            AMSDKStatusEvent.STATUS_RINGING -> {
                // Ringing changes alter the grid only outside MCU mode. A ringing client gets a
                // tile, a client that is neither ringing nor online loses it, and one now online
                // is updated. The layout is readjusted either way.
                if (!this.meetingDetailPresenter.isMcu()) {
                    if (client.isRinging) {
                        renderListAdapter?.addClient(client)
                    } else if (!client.isRinging && !client.isOnline) {
                        renderListAdapter?.removeClient(client)
                    } else if (!client.isRinging && client.isOnline) {
                        renderListAdapter?.updateClient(client)
                    }
                }
                this.adjustViewLayoutParams()
            }
            AMSDKStatusEvent.STATUS_STREAM_READY -> {
                // Stream-ready updates pass true as the adapter's second flag.
                renderListAdapter?.updateClient(client, true)
            }
            AMSDKStatusEvent.STATUS_VIDEO,
            AMSDKStatusEvent.STATUS_AUDIO,
            AMSDKStatusEvent.STATUS_TALKING -> {
                renderListAdapter?.updateClient(client)
            }
            AMSDKStatusEvent.STATUS_NETWORK_QUALITY -> {
                renderListAdapter?.updateClient(client)
                networkQualityHandle(client)
            }
            else -> {}
        }
        // When updateFullScreenClient returns true, the toolbar's info icon is refreshed from this
        // client's network status.
        if (singleFullScreenLayout.updateFullScreenClient(client, event)) {
            meetingToolBar.updateMeetingInfoDrawable(client.getNetworkStatusDrawableRes())
        }
        syncPublisherBtnState(client)
    }

    private fun syncPublisherBtnState(client: AMSDKMeetingClient) {
        // Only the user's own client drives the buttons. The camera button is synced only when the
        // join config enables video.
        if (!client.isPublisher) {
            return
        }
        navigationBar.updateAudioStatus(client.isAudioOn)
        AMUISessionManager.curJoinConfig?.takeIf { it.enableVideo }?.let {
            navigationBar.updateCameraStatus(client.isVideoOn)
        }
    }

    private fun networkQualityHandle(client: AMSDKMeetingClient) {
        meetingTipsModel.showClientNetworkStatus(client)
    }

    /**
     * 确认会议已经加入,可以设置该功能。
     * 代码层面,还是可以收到回调消息到这里的
     */
    private fun checkMeetingJoinedUI() {
        // Switches from the initial layout to the ongoing one only when the manager status is
        // JOINED or REJOINING. It then replays the lock state and the online-count tips.
        this.meetingDetailPresenter.meetingManager?.let { manager ->
            if (manager.status === AMSDKMeetingStatus.STATUS_JOINED || manager.status === AMSDKMeetingStatus.STATUS_REJOINING) {
                hideInitialLayout()
                meetingOngoingLayout.visibility = View.VISIBLE
                onMeetingLockStatusChanged(manager.isMeetingLocked)
                meetingTipsModel.checkTipsByOnlineCounts(this.meetingDetailPresenter.getOnlineMemberCount())
            }
        }
    }

    private fun hideInitialLayout() {
        // The entry fragment is removed before its container is hidden.
        removeFragmentIn(R.id.meetingInitialLayout)
        meetingInitialLayout.visibility = View.GONE
    }

    private fun makeClientFullScreen(streamClient: AMSDKMeetingClient?, action: String, videoContainer: View? = null) {
        // A null client is ignored. For a remote client the video is opened first unless traffic
        // saving is on. The full-screen layout then takes the stream, the grid clients record it,
        // and grid page video is turned off while full screen covers the grid.
        if (streamClient == null) {
            return
        }
        // 如果当前非发布者，全屏时需要确认open view
        if (!streamClient.isPublisher) {
            if (!this.meetingDetailPresenter.isSaveTrafficOpen()) {
                streamClient.enableVideo(true, null)
            }
        }
        singleFullScreenLayout.setQuitFullScreenListener(this)
        meetingToolBar.updateFullScreenStatus(true, streamClient)
        singleFullScreenLayout.showFullScreen(streamClient, videoContainer, action)
        this.meetingDetailPresenter.getGridClients().updateFullScreenClient(streamClient)
        this.meetingDetailPresenter.getGridClients().changeCurrentPageVideoStatus(false)
        meetingToolBar.updateMeetingInfoDrawable(streamClient.getNetworkStatusDrawableRes())
    }

    private fun quitFullscreen(action: String) {
        var videoContainer: View? = null
        // Looks up the grid tile of the current full-screen client and passes it to
        // existFullScreen as the target view. videoContainer stays null when the adapter is null
        // or no matching tile is found.
        val client: AMSDKMeetingClient? = singleFullScreenLayout.getCurClient()
        renderListAdapter?.let { adapter ->
            val clientIndex = client?.let { adapter.getClientIndex(it) } ?: -1
            val position = renderList.findViewHolderForAdapterPosition(clientIndex)
            videoContainer = position?.itemView
        }
        singleFullScreenLayout.existFullScreen(videoContainer, action)
        meetingToolBar.updateFullScreenStatus(false, null)
        meetingToolBar.resetMeetingInfoDrawable()
        // Leaving full screen forces the controls visible, shows the emoji list again, clears the
        // grid's full-screen client and turns grid page video back on.
        switchMeetingControlVisibility(true)
        emojiShowHelper?.show()
        this.meetingDetailPresenter.getGridClients().updateFullScreenClient(null)
        this.meetingDetailPresenter.getGridClients().changeCurrentPageVideoStatus(true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any visible bottom sheet is dismissed when the configuration changes.
        showingBottomSheet?.takeIf {
            it.isAdded && it.isVisible
        }?.also {
            showingBottomSheet?.dismiss()
        }
        // Waits before re-laying out the grid: 75 ms on Android O and later, 300 ms on M through
        // N, and 500 ms on older versions.
        val delayMills = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> 75L
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> 300L
            else -> 500L
        }
        scheduleMain({
            // Portrait always brings the controls back. The span count, constraints and tiles are
            // then rebuilt for the new orientation.
            if (!AMUISessionManager.isScreenLand()) {
                switchMeetingControlVisibility(true)
            }
            this.renderListAdapter?.updateSpanCount()
            this.adjustViewLayoutParams()
            renderListAdapter?.notifyDataSetChanged()
        }, delayMills)
    }

    override fun onClientOnlineStatusChange(
        client: AMSDKMeetingClient,
        event: AMSDKStatusEvent,
        onLineClientCount: Int,
        offLineClientCount: Int
    ) {
        // Before joining, only the user's own client is processed.
        if (!this.meetingDetailPresenter.isMeetingJoined() && !client.isPublisher) {
            return
        }
        if (client.isOnline) {
            checkRenderListAnim(renderList, this.meetingDetailPresenter.getOnlineMemberCount())
            this.checkMeetingJoinedUI()
            // A screen share that comes online goes to full screen, is recorded by its uuid in the
            // grid clients and is announced by toast. If filterGridShow yields null, the method
            // returns before adding a tile or adjusting the layout.
            if (client.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
                val streamClient = filterGridShow(client, this.meetingDetailPresenter.isMcu())
                    ?: return
                this.makeClientFullScreen(streamClient, "screenShare")
                this.meetingDetailPresenter.getGridClients().onScreenShareClientChange(streamClient.uuid)
                val tips = getString(R.string.cloud_meeting_share_tip, streamClient.getDisplayName())
                this@AMUIMeetingDetailActivity.showMeetingToast(tips)
            } else {
                // With traffic saving on, the new client's video is closed. Otherwise a remote
                // client's video opens only if the join config enables video, and the user's own
                // client is left alone.
                if (this.meetingDetailPresenter.isSaveTrafficOpen()) {
                    // 如果连麦者加入时，处于流量节省状态，则彻底close not open
                    client.enableVideo(false, null)
                } else {
                    if (!client.isPublisher) {
                        // 如果是自己的状态，连麦时不需要处理，因为会执行open view
                        val enableVideo = AMUISessionManager.curJoinConfig?.enableVideo ?: false
                        if (enableVideo) {
                            client.enableVideo(true, null)
                        }
                    }
                }
                showJoinToast(client)
            }
            // The tile added is whatever filterGridShow returns for this client under the current
            // MCU mode. A null result adds no tile.
            filterGridShow(client, this.meetingDetailPresenter.isMcu())?.let { clientFilled ->
                renderListAdapter?.addClient(clientFilled)
            }
        } else {
            // For the offline path, the share record is cleared for screen shares. A client shown
            // in full screen first leaves full screen, with a stop-share toast for shares.
            // Ordinary clients get a leave toast. Grid video resumes unless traffic saving is on.
            if (client.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
                this.meetingDetailPresenter.getGridClients().onScreenShareClientChange(null)
            }
            if (singleFullScreenLayout.isFullScreenClient(client)) {
                quitFullscreen("screenShareStop")
                if (client.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
                    val tips = getString(R.string.cloud_meeting_stop_share_tip, client.getDisplayName())
                    this@AMUIMeetingDetailActivity.showMeetingToast(tips)
                }
            }
            renderListAdapter?.removeClient(client)
            if (client.clientType != AMSDKClientType.TYPE_SCREEN_SHARE &&
                client.clientType != AMSDKClientType.TYPE_MCU
            ) {
                showLeaveToast(client)
            }
            if (!this.meetingDetailPresenter.isSaveTrafficOpen()) {
                this.meetingDetailPresenter.getGridClients().changeCurrentPageVideoStatus(true)
            }
            meetingTipsModel.onClientOffline(client)
        }
        adjustViewLayoutParams()
    }

    override fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean) {
        // If the user's own stream becomes inactive while the camera is on, a dialog offers to
        // turn the camera off, and only the confirm button does so. An inactive remote stream
        // shows the no-video suggestion tip.
        if (client.isPublisher) {
            if (!streamActive && client.isVideoOn) {
                this@AMUIMeetingDetailActivity.showConfirmDialog(
                    R.string.cloud_meeting_dialog_prompt,
                    R.string.cloud_meeting_network_close_video_tip,
                    R.string.cloud_meeting_network_close_cancel,
                    R.string.cloud_meeting_network_close_confirm,
                    null,
                    {
                        this.meetingDetailPresenter.enableCamera(false)
                    }
                )
            }
        } else {
            if (!streamActive) {
                meetingTipsModel.showVideoClosedSuggestTips()
            }
        }
    }

    override fun onMeetingFinish(finishNotice: String?, userAction: Boolean) {
        dismissProgressDialog()
        // A finish not caused by the user that carries a notice shows that notice and closes the
        // page when the dialog is acknowledged. All other finishes close the page at once.
        if (!userAction && !finishNotice.isNullOrEmpty()) {
            showLeaveDialog(finishNotice)
        } else {
            finish()
        }
    }

    private fun showLeaveDialog(tips: String?) {
        // A null message is shown as empty text. Both dialog callbacks finish the page.
        this@AMUIMeetingDetailActivity.showAlertDialog(
            R.string.cloud_meeting_dialog_prompt, tips ?: "",
            R.string.cloud_meeting_common_confirm, {
                finish()
            }, { finish() })
    }

    override fun onError(error: String?, reachConcurrentLimit: Boolean) {
        dismissProgressDialog()
        // Ordinary errors show the leave dialog. When the concurrent limit is reached, the prompt
        // depends on the dial-in number. With no number, null or blank after trimming characters
        // up to space, the exit suggestion is shown on the top activity. Otherwise a dial prompt
        // or a plain notice is shown.
        when {
            !reachConcurrentLimit -> {
                this.showLeaveDialog(error)
            }
            else -> {
                // 房间已满时，根据是否有电话入会号码给出不同提示
                val phoneNumber = this.meetingDetailPresenter.getPstnJoinPhoneNum()

                when {
                    null == phoneNumber || TextUtils.isEmpty(phoneNumber.trim { it <= ' ' }) -> {
                        AMUISessionManager.getTopFragmentActivity(this@AMUIMeetingDetailActivity)?.also { activity ->
                            val suggest =
                                this.getString(R.string.cloud_meeting_error_tips_full_room_suggest_exit)
                            activity.showAlertDialog(
                                -1,
                                suggest,
                                R.string.cloud_meeting_common_confirm,
                                {
                                    finish()
                                },
                                {
                                    finish()
                                })
                        }
                    }
                    else -> {
                        // 先获取一下按钮要跳转的intent,以便确定是哪种弹框样式
                        val pstnIntent = AMUIMeetingDetailPresenter.getPSTNIntent(phoneNumber)
                        // resolveActivity returns null when no installed app can handle the dial
                        // intent, so a plain notice with the number is shown instead.
                        if (pstnIntent.resolveActivity(this@AMUIMeetingDetailActivity.packageManager) == null) {
                            // 不具备调起拨号页的能力
                            AMUIAlertDialogFragment()
                                .apply {
                                    this.setInfo(this@AMUIMeetingDetailActivity.getString(R.string.cloud_meeting_error_tips_full_room_suggest_no_dialpage, phoneNumber))
                                    this.setButtonText(this@AMUIMeetingDetailActivity.getString(R.string.cloud_meeting_tip_known))
                                    this.setOnClickListener(View.OnClickListener {
                                        finish()
                                    })
                                }.safeShow(this@AMUIMeetingDetailActivity, "no_dial_alert")
                        } else {
                            // 弹窗选择要不要拨打电话
                            pstnAlertDialog = this@AMUIMeetingDetailActivity.showConfirmDialog(
                                -1,
                                R.string.cloud_meeting_error_tips_full_room_suggest_pstn,
                                R.string.cloud_meeting_common_cancel,
                                R.string.cloud_meeting_common_confirm,
                                {
                                    finish()
                                },
                                {
                                    // Any failure to start the dialer is ignored, and the page
                                    // finishes either way.
                                    try {
                                        this@AMUIMeetingDetailActivity.startActivity(pstnIntent)
                                    } catch (e: Exception) {
                                    }
                                    finish()
                                }, "alert_dialog")
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release failures are ignored, and the field is nulled regardless.
        try {
            this.weakPowerLock?.release()
        } catch (e: Exception) {
        } finally {
            this.weakPowerLock = null
        }
        emojiShowHelper?.release()
        // Removes the observeForever observers, which would otherwise keep this activity
        // reachable.
        this.unregisterObserveMonitor()
        try {
            // Render views are detached from all online clients unless a floating window or screen
            // sharing still needs them. If this throws, for example because meetingDetailPresenter
            // was never assigned, the same check is repeated through the session manager's current
            // presenter.
            if (!AMUIFloatingWindowManager.isShowing() && !this.meetingDetailPresenter.isSharingScreen()) {
                AMUISessionManager.curManager?.onlineClients?.forEach {
                    it.removeAllRenderView()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AMUISessionManager.curDetailPresenter?.takeIf {
                !AMUIFloatingWindowManager.isShowing() && !it.isSharingScreen()
            }?.also {
                AMUISessionManager.curManager?.onlineClients?.forEach { streamClient ->
                    streamClient.removeAllRenderView()
                }
            }
        }
    }

    override fun onMeetingJoined() {
        val publisherClient = this.meetingDetailPresenter.getPublisherClient()
        AMUISDKLogger.d(TAG) {
            "onMeetingJoined video:${publisherClient?.isVideoOn}  stream:${publisherClient?.isStreamReady}" +
                    " audio:${publisherClient?.isAudioOn} saveTraffic:${meetingDetailPresenter.isSaveTrafficOpen()}"
        }
        // After the join, the entry fragment goes away. Every client of the manager that
        // filterGridShow keeps is added to the grid, and the toolbar and publisher buttons are
        // refreshed.
        hideInitialLayout()
        AMUISessionManager.curManager?.also { meetingManager ->
            navigationBar.updateInviteMenuStatus(meetingManager.isMeetingLocked)
            // Traffic-saving video state is applied before the tiles are added.
            if (this.meetingDetailPresenter.isSaveTrafficOpen()) {
                this.checkSaveFlow()
            }
            renderListAdapter?.addClients(filterGridShow(meetingManager.allClients, this.meetingDetailPresenter.isMcu()))
        }
        meetingToolBar.updateLocalVideoStatus()
        meetingToolBar.setUpActions()
        meetingToolBar.updateMeetingLockStatus()
        this.meetingDetailPresenter.getPublisherClient()?.also {
            syncPublisherBtnState(it)
        }
        // Posted, so the adapter's joined hook and the constraint pass run after the list's
        // pending layout.
        renderList.post {
            renderListAdapter?.onMeetingJoined()
            adjustViewLayoutParams()
        }
    }

    override fun updateMeetingTime(meetingTime: Long) {
        // Timer ticks are ignored once the page is finishing.
        if (isFinishing) {
            return
        }
        meetingToolBar.updateMeetingTime(meetingTime)
    }

    override fun onPermissionDeniedByHost(audioDenied: Boolean, videoDenied: Boolean) {
        // The message is chosen by which media the host denied. When neither was denied, no dialog
        // appears and nothing is refreshed.
        val alertRes = when {
            audioDenied && videoDenied -> R.string.cloud_meeting_publisher_join_alert_vanda_closed_by_meeting_permission
            audioDenied -> R.string.cloud_meeting_publisher_join_alert_audio_closed_by_meeting_permission
            videoDenied -> R.string.cloud_meeting_publisher_join_alert_video_closed_by_meeting_permission
            else -> -1
        }
        if (alertRes == -1) {
            return
        }
        this@AMUIMeetingDetailActivity.showAlertDialog(
            -1,
            getString(alertRes),
            R.string.cloud_meeting_publisher_join_alert_fun_closed_by_meeting_permission_confirm,
            null,
            null
        )
        meetingToolBar.updateLocalVideoStatus()
        renderListAdapter?.notifyDataSetChanged()
    }

    override fun onAudioOutputChanged(audioDeviceType: AMUIAudioDeviceType, firstTime: Boolean) {
        meetingToolBar.onAudioOutputChanged(audioDeviceType, firstTime, meetingDetailPresenter.isMeetingJoined())
    }

    override fun onHostJoined(client: AMSDKMeetingClient) {
        // A host joining triggers the same joined-UI check, which reveals the ongoing layout once
        // the status allows it.
        checkMeetingJoinedUI()
    }

    private fun onHostPermissionChanged(streamClient: AMSDKMeetingClient) {
        // For others, only being made host is toasted, and losing the role is silent. For the
        // user's own client, a grant shows the navigation bar alert when this page is on top and a
        // dialog on the top activity otherwise. A revocation always uses a dialog.
        if (!streamClient.isPublisher) {
            if (streamClient.isHost) {
                val isGrantCoHost = this.getString(R.string.cloud_meeting_make_cohost_success_tips, streamClient.getDisplayName())
                this.showMeetingToast(isGrantCoHost)
            }
            return
        }
        // Falls back to this activity when the session manager reports no top activity.
        val topActivity = AMUISessionManager.getTopFragmentActivity() ?: this
        when {
            streamClient.isHost -> {
                if (topActivity is AMUIMeetingDetailActivity) {
                    navigationBar.showCoHostAlert()
                } else {
                    val tips = this.getString(R.string.cloud_meeting_cohost_maked_alert_tips)
                    topActivity.showAlertDialog(
                        -1,
                        tips,
                        R.string.cloud_meeting_common_confirm,
                        null,
                        null,
                        "master_alert"
                    )
                }
            }
            else -> {
                val tips = this.getString(R.string.cloud_meeting_cohost_removed_alert_tips)
                topActivity.showAlertDialog(
                    -1,
                    tips,
                    R.string.cloud_meeting_common_confirm,
                    null,
                    null,
                    "master_alert"
                )
            }
        }
    }

    override fun onBackgroundToForeground(saveFlowOpen: Boolean, videoOnBeforeBK: Boolean) {
        // Only when the config enables video, traffic saving is off and video was on before going
        // to background. Video is then enabled at once and unmuted 1000 ms later.
        if (!this.meetingDetailPresenter.getJoinConfig().enableVideo) {
            return
        }
        if (!saveFlowOpen && videoOnBeforeBK) {
            AMUISessionManager.curManager?.publisherClient?.enableVideo(true, null)
            scheduleMain({
                AMUISessionManager.curManager?.publisherClient?.muteVideo(false, null)
            }, 1000)

        }
    }

    /**
     * No-op, although checkMeetingJoinedUI still calls it with the lock state.
     */
    override fun onMeetingLockStatusChanged(isLock: Boolean) {}

    /**
     * super is not called, so the system back action does not close this page.
     */
    override fun onBackPressed() {
    }

    override fun onClientPermissionChanged(permission: AMSDKPermission, granted: Boolean) {}

    /**
     * Controls the two tip lines of the tips view. Tips1 carries single-person, network and
     * no-video messages and toggles on tap. Tips2 names the main speaker and opens that speaker in
     * full screen on tap.
     */
    private class AMUITipsViewModel(val tipsView: AMUIMeetingTipsView) {

        /**
         * Set when a tap hides the tips, and reset by every new tips1 message.
         */
        private var isTips1ClosedByClick = false

        private var mainSpeakerAction: ((AMSDKMeetingClient) -> Unit)? = null

        /**
         * Recorded by every showMainSpeaker call, even when tips2 stays hidden because only one
         * member is online.
         */
        private var curMainSpeaker: AMSDKMeetingClient? = null

        fun setMainSpeakerAction(action: ((AMSDKMeetingClient) -> Unit)?) {
            mainSpeakerAction = action
        }

        fun switchToVisible() {
            if (tipsView.visibility == View.VISIBLE) {
                return
            }
            tipsView.visibility = View.VISIBLE
        }

        private val tips1ClickListener by lazy {
            // A tap on tips1 hides the whole tips view and marks it as closed by click. When
            // already marked, the view is made visible instead.
            View.OnClickListener {
                if (isTips1ClosedByClick) {
                    switchToVisible()
                } else {
                    tipsView.visibility = View.GONE
                    isTips1ClosedByClick = true
                }
            }
        }

        private val tips2ClickListener by lazy {
            View.OnClickListener {
                // Acts only when a main speaker is recorded, since comparing curMainSpeaker with
                // itself matches whenever it is non-null.
                if (isCurrentMainSpeaker(curMainSpeaker)) {
                    this.mainSpeakerAction?.invoke(curMainSpeaker!!)
                }
            }
        }

        fun showMainSpeaker(client: AMSDKMeetingClient) {
            // The view becomes visible only when tips2 was actually shown.
            if (changeMainSpeakerTipsStatus(client)) {
                tipsView.visibility = View.VISIBLE
            }
        }

        fun onClientOffline(client: AMSDKMeetingClient) {
            // Tips2 is hidden only if the offline client is the recorded main speaker, and
            // curMainSpeaker is kept.
            if (isCurrentMainSpeaker(client)) {
                tipsView.hideTips2()
            }
        }

        fun checkTipsByOnlineCounts(onlineCount: Int) {
            // With one member or none online, the single-person tip replaces the main speaker tip.
            // Otherwise tips1 is hidden, including any network message it showed.
            if (onlineCount <= 1) {
                showTips1(R.string.cloud_meeting_single_enter_tips)
                tipsView.hideTips2()
            } else {
                tipsView.hideTips1()
            }
        }

        fun showClientNetworkStatus(client: AMSDKMeetingClient) {
            val networkStatus = client.networkStatus
            val context = tipsView.context
            // Weak and disconnected states produce tips only for the user's own client or the
            // current main speaker. Any other status clears tips1 for those same two, and other
            // clients are ignored.
            if (networkStatus == AMSDKNetworkStatus.WEAK) {
                when {
                    client.isPublisher -> {
                        showTips1(R.string.cloud_meeting_network_quliay_badself)
                    }
                    isCurrentMainSpeaker(client) -> {
                        showTips1(context.getString(R.string.cloud_meeting_network_quality_bad, client.getDisplayName()))
                    }
                }
            } else if (networkStatus == AMSDKNetworkStatus.DISCONNECT) {
                when {
                    client.isPublisher -> {
                        showTips1(R.string.cloud_meeting_disconnected_self)
                    }
                    isCurrentMainSpeaker(client) -> {
                        showTips1(context.getString(R.string.cloud_meeting_disconnected, client.getDisplayName()))
                    }
                }
            } else {
                if (client.isPublisher || isCurrentMainSpeaker(client)) {
                    tipsView.hideTips1()
                }
            }
        }

        fun showVideoClosedSuggestTips() {
            showTips1(R.string.cloud_meeting_no_video_streaming)
        }


        private fun showTips1(tipsId: Int) {
            // Both overloads clear the click-closed flag before showing, so a fresh message can be
            // dismissed again with one tap.
            isTips1ClosedByClick = false
            (tipsView.context.getString(tipsId))?.also {
                tipsView.showTips1(it, tips1ClickListener)
            }
        }


        private fun showTips1(tips: String) {
            isTips1ClosedByClick = false
            tipsView.showTips1(tips, tips1ClickListener)
        }

        private fun changeMainSpeakerTipsStatus(client: AMSDKMeetingClient?): Boolean {
            // A null client hides tips2 and leaves curMainSpeaker unchanged.
            if (null == client) {
                tipsView.hideTips2()
                return false
            }
            // The speaker is recorded before the count check, so later taps and offline checks see
            // it even while tips2 is hidden.
            curMainSpeaker = client
            val context = tipsView.context
            // Uses the session's current presenter. With no presenter the count is taken as 0, and
            // tips2 is hidden.
            if ((AMUISessionManager.curDetailPresenter?.getOnlineMemberCount() ?: 0) > 1) {
                tipsView.hideTips1()
                tipsView.showTips2(context.getString(R.string.cloud_meeting_main_speaker, client.getDisplayName()), tips2ClickListener)
                return true
            } else {
                tipsView.hideTips2()
                return false
            }
        }

        private fun isCurrentMainSpeaker(client: AMSDKMeetingClient?): Boolean {
            // Returns false when no speaker is recorded. Otherwise it compares uuids with
            // TextUtils.equals, which accepts null on either side.
            return if (curMainSpeaker == null) {
                false
            } else {
                TextUtils.equals(client?.uuid, curMainSpeaker?.uuid)
            }
        }
    }
}
