/*
 * Shows the meeting's members in a two-page tab pager and keeps that screen in step with meeting
 * events. onCreate first checks for an active session manager and leaves the screen if there is
 * none. It then builds the pager adapter and tabs, registers LiveData observers and wires the
 * invite and mute-all buttons. The observers hand each event to every AMUIMemberListPage held in
 * the adapter's fragments array, which is the state they all share. They also call
 * checkClientsStatus to refresh the tab titles and the mute-all button, while lock and
 * host-permission state decide whether the invite button responds.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIBaseViewPagerFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIMeetingBaseActivity
import com.alibaba.alimeeting.uisdk.detail.handleInviteAction
import com.alibaba.alimeeting.uisdk.detail.handleMuteAllAction
import com.alibaba.alimeeting.uisdk.detail.handleMuteAllClient
import com.alibaba.alimeeting.uisdk.detail.handleMuteAllViewStatus
import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIClientPermissionManager
import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIPermissionApplyItem
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIMemberListTabItemView
import com.alibaba.alimeeting.uisdk.event.AMUIClientListChangeEvent
import com.alibaba.alimeeting.uisdk.event.AMUIClientStateChangeEvent
import com.alibaba.alimeeting.uisdk.event.AMUIEventManager
import com.alibaba.alimeeting.uisdk.event.AMUIMeetingFinishEvent
import com.alibaba.alimeeting.uisdk.utils.showMeetingToast
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.widget.AMUICustomViewUpdater
import com.alibaba.alimeeting.uisdk.widget.AMUIMeetingMemberTabLayout
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

/**
 * Acts as its own click listener for the invite and mute-all layouts; the back icon gets a
 * separate anonymous listener.
 */
class AMUIMeetingMemberListActivity : AMUIMeetingBaseActivity(), View.OnClickListener {
    /**
     * Stays null until initTabView runs; every event handler reaches it through ?.let, so an event
     * seen while it is null updates no page.
     */
    private var viewPagerAdapter: AMUIMemberListPagerAdapter? = null
    /**
     * The five observer fields let registerStatusEvent reuse an existing instance through ?:
     * instead of building a new one; onDestroy clears them.
     */
    private var meetingFinishEventReceiver: Observer<AMUIMeetingFinishEvent>? = null
    private var clientStateChangeEventReceiver: Observer<AMUIClientStateChangeEvent>? = null
    private var listStateChangeEventReceiver: Observer<AMUIClientListChangeEvent>? = null
    private var lockStatusEventReceiver: Observer<Boolean>? = null
    private var hostStatusEventReceiver: Observer<AMSDKMeetingClient>? = null

    /**
     * Passes each permission-apply item, null included, to every page unchanged; it is observed in
     * onCreate with this activity as lifecycle owner.
     */
    private val permissionApplyMonitor: Observer<AMUIPermissionApplyItem?> =
            Observer<AMUIPermissionApplyItem?> { item ->
                viewPagerAdapter?.let {
                    for (fragment in it.fragments) {
                        // Entries that are null or are not AMUIMemberListPage are skipped, so only
                        // member-list pages get the call.
                        val page: AMUIMemberListPage = fragment as? AMUIMemberListPage
                                ?: continue
                        page.onPermissionApplyListChanged(item)
                    }
                }
            }

    companion object {
        private val TAG = AMUISDKLogger.formatTag("MeetingMemberListPage")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_meeting_member_list)
        // The return sits after setContentView, so the layout is already inflated, but no tabs,
        // observers or listeners are set up for a screen that is finishing.
        if (AMUISessionManager.curManager == null) {
            this.showMeetingToast(R.string.cloud_meeting_member_list_error)
            finish()
            return
        }

        // initTabView runs before registerStatusEvent, so the observers find the adapter in place
        // rather than null.
        initTabView()
        registerStatusEvent()

        // The invite listener set here can be removed at once by the updateLockStatus call below
        // when the meeting is locked.
        findViewById<RelativeLayout>(R.id.inviteClientLayout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.muteAllClientLayout).setOnClickListener(this)

        // With host mode off, the manager's lock flag is ignored and the screen is treated as
        // unlocked; with host mode on, a missing manager also counts as unlocked.
        if (AMUIConfigCenter.isHostEnabled()) {
            updateLockStatus(AMUISessionManager.curManager?.isMeetingLocked
                    ?: false)
        } else {
            updateLockStatus(false)
        }
        // If instance() or its LiveData is null, permission-apply changes never reach the pages.
        AMUIClientPermissionManager.instance()?.getPermissionApplyLiveData()
                ?.observe(this, permissionApplyMonitor)

        findViewById<ImageView>(R.id.iconTitleBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }


    /**
     * The default is read from AMUIConfigCenter at each call. The third argument is
     * !hasHostPermission() in host mode and the constant true otherwise, so without host mode the
     * host-permission check never affects the mute-all view.
     */
    private fun validateMuteAllAction(shouldMuteAll: Boolean = AMUIConfigCenter.shouldMuteAllClient()) {
        if (AMUIConfigCenter.isHostEnabled()) {
            handleMuteAllViewStatus(
                    findViewById(R.id.txtMuteAllClient),
                    findViewById(R.id.muteAllClientLayout),
                    !AMUIConfigCenter.hasHostPermission(),
                    shouldMuteAll
            )
        } else {
            handleMuteAllViewStatus(
                    findViewById(R.id.txtMuteAllClient),
                    findViewById(R.id.muteAllClientLayout),
                    true,
                    shouldMuteAll
            )
        }
    }

    /**
     * Rechecks on every return to the foreground, so the mute-all view and tab titles catch up on
     * any changes made while the screen was paused.
     */
    override fun onResume() {
        super.onResume()
        checkClientsStatus()
    }

    private fun initTabView() {
        // The provider supplies the pages by index, and the adapter asks it for indices 0 and 1
        // when it is built.
        viewPagerAdapter = AMUIMemberListPagerAdapter(supportFragmentManager, AMUIMemberListPageProviderImpl())
        findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        findViewById<AMUIMeetingMemberTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        findViewById<AMUIMeetingMemberTabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : AMUIMeetingMemberTabLayout.AMUIOnTabSelectedListener {
            override fun onTabSelected(item: AMUIMeetingMemberTabLayout.AMUITabItem) {
                // Taps on tabs move the pager directly.
                findViewById<ViewPager>(R.id.viewPager).currentItem = item.position
                (item.customView as? AMUIMemberListTabItemView)?.setItemSelect(true)
                // Only two tabs exist, so the other tab is at 1 - position
                val pos = 1 - item.position
                // For example, selecting tab 1 gives pos 0, so tab 0 is deselected, page 1 is
                // started and page 0 is ended. getTabAt may return null, and then only the
                // deselect is skipped.
                findViewById<AMUIMeetingMemberTabLayout>(R.id.tabLayout).getTabAt(pos)
                        ?.setItemSelect(false)

                (viewPagerAdapter?.getItem(item.position) as? AMUIBaseViewPagerFragment)?.startPage()
                (viewPagerAdapter?.getItem(pos) as? AMUIBaseViewPagerFragment)?.endPage()
            }

            override fun onTabReselected(item: AMUIMeetingMemberTabLayout.AMUITabItem) {

            }

            override fun onTabUnselected(item: AMUIMeetingMemberTabLayout.AMUITabItem) {
            }

        })
        (viewPagerAdapter?.getItem(0) as? AMUIBaseViewPagerFragment)?.startPage()
        // Position 0 gets the online-attends title and any other position the offline one. Each is
        // formatted with the presenter's count, or 0 when there is no presenter; with 5 online
        // members, tab 0 is formatted with 5.
        findViewById<AMUIMeetingMemberTabLayout>(R.id.tabLayout).setViewUpdater(object : AMUICustomViewUpdater {
            override fun updateView(position: Int, view: AMUIMemberListTabItemView) {
                if (position == 0) {
                    view.setOrientation(false)
                    view.setTitle(view.context.getString(R.string.cloud_meeting_member_tab_title_online_attends, AMUISessionManager.curDetailPresenter?.getOnlineMemberCount()
                            ?: 0))
                } else {
                    view.setOrientation(true)
                    view.setTitle(view.context.getString(R.string.cloud_meeting_member_tab_title_offline_attends, AMUISessionManager.curDetailPresenter?.getOfflineMemberCount()
                            ?: 0))
                }
            }

        })
        // Asks the tab layout to refresh once at setup, so the titles hold counts before any event
        // arrives.
        findViewById<AMUIMeetingMemberTabLayout>(R.id.tabLayout).notifyDataSourceChanged()
    }

    /**
     * Called from onResume and from the host, client-list and client-status observers. It resets
     * the mute-all view from the current config, refreshes the tabs, makes the tab layout visible
     * and sets the title.
     */
    fun checkClientsStatus() {
        validateMuteAllAction()

        findViewById<AMUIMeetingMemberTabLayout>(R.id.tabLayout).notifyDataSourceChanged()
        findViewById<AMUIMeetingMemberTabLayout>(R.id.tabLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtTitle).text = getString(R.string.cloud_meeting_member_list_title)
    }

    /**
     * Observers bound to this activity's lifecycle are removed by LiveData on destroy; clearing
     * the fields drops the activity's own references.
     */
    override fun onDestroy() {
        super.onDestroy()
        meetingFinishEventReceiver = null
        clientStateChangeEventReceiver = null
        listStateChangeEventReceiver = null
        lockStatusEventReceiver = null
        hostStatusEventReceiver = null
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.inviteClientLayout -> {
                // The meeting detail is passed even when it is null, for example when there is no
                // join config.
                handleInviteAction("Page_MeetingParticipantsOnline", view, this, AMUISessionManager.curJoinConfig?.meetingDetail)
            }

            R.id.muteAllClientLayout -> {
                // The mute-all state is read again at tap time, not cached from onCreate.
                handleMuteAllAction(this, AMUIConfigCenter.shouldMuteAllClient()) { mute ->
                    handleMuteAllClient("Page_MeetingParticipantsOnline", mute)
                    // Passes !mute rather than rereading config; muting all (mute = true)
                    // therefore leaves the view showing shouldMuteAll = false.
                    validateMuteAllAction(!mute)
                }
            }
        }
    }

    /**
     * The first three observers are registered only when they are newly created. The lock and host
     * observers run observe through apply on every call, whether the instance is reused or new.
     */
    private fun registerStatusEvent() {
        meetingFinishEventReceiver = meetingFinishEventReceiver ?: createAndRegisterMeetingFinishEvent()

        clientStateChangeEventReceiver = clientStateChangeEventReceiver
                ?: createAndRegisterStateEvent()

        listStateChangeEventReceiver = listStateChangeEventReceiver
                ?: createAndRegisterClientListEvent()

        lockStatusEventReceiver = (lockStatusEventReceiver
                ?: object : Observer<Boolean> {
                    override fun onChanged(isLock: Boolean?) {
                        // A null lock value is ignored, so the invite button keeps its last state.
                        isLock ?: return
                        updateLockStatus(isLock)
                    }
                }).apply {
                    AMUIEventManager.instance()?.meetingLockStatus?.observe(this@AMUIMeetingMemberListActivity, this)
                }

        hostStatusEventReceiver = (hostStatusEventReceiver ?: object : Observer<AMSDKMeetingClient> {
            override fun onChanged(host: AMSDKMeetingClient?) {
                // checkClientsStatus runs even for a null host, but pages are told only when a
                // host object is present.
                AMUISDKLogger.instance().d(TAG) { "receive host status changed event ${host?.getUuid()}" }
                checkClientsStatus()
                host ?: return
                viewPagerAdapter?.let {
                    for (fragment in it.fragments) {
                        val page: AMUIMemberListPage = fragment as? AMUIMemberListPage
                                ?: continue
                        page.onHostStatusChanged(host)
                    }
                }
            }
        }).apply {
            AMUIEventManager.instance()?.hostStatusChange?.observe(this@AMUIMeetingMemberListActivity, this)
        }
    }

    /**
     * A host with permission can always invite, whatever isLock says. Anyone else loses the invite
     * action while the meeting is locked: the text is disabled, faded to 0.4 and the click
     * listener is removed. Unlocking restores all three.
     */
    private fun updateLockStatus(isLock: Boolean) {
        if (AMUIConfigCenter.isHostEnabled() && AMUIConfigCenter.hasHostPermission()) {
            findViewById<TextView>(R.id.txtActionInvite).isEnabled = true
            findViewById<TextView>(R.id.txtActionInvite).alpha = 1.0f
            findViewById<RelativeLayout>(R.id.inviteClientLayout).setOnClickListener(this)
            return
        }

        if (isLock) {
            findViewById<TextView>(R.id.txtActionInvite).isEnabled = false
            findViewById<TextView>(R.id.txtActionInvite).alpha = 0.4f
            findViewById<RelativeLayout>(R.id.inviteClientLayout).setOnClickListener(null)
        } else {
            findViewById<TextView>(R.id.txtActionInvite).isEnabled = true
            findViewById<TextView>(R.id.txtActionInvite).alpha = 1.0f
            findViewById<RelativeLayout>(R.id.inviteClientLayout).setOnClickListener(this)
        }
    }

    /**
     * Any emission, including a null value, closes this screen.
     */
    private fun createAndRegisterMeetingFinishEvent(): Observer<AMUIMeetingFinishEvent> {
        val meetingFinishEventReceiver = object : Observer<AMUIMeetingFinishEvent> {
            override fun onChanged(value: AMUIMeetingFinishEvent?) {
                finish()
            }
        }

        AMUIEventManager.instance()?.meetingFinishEvent()?.observe(this, meetingFinishEventReceiver)
        return meetingFinishEventReceiver
    }

    /**
     * The tab titles and mute-all view refresh even for a null event; pages are told only with a
     * non-null event, getting its event type and client list.
     */
    private fun createAndRegisterClientListEvent(): Observer<AMUIClientListChangeEvent> {
        val listStateChangeEventReceiver = object : Observer<AMUIClientListChangeEvent> {
            override fun onChanged(event: AMUIClientListChangeEvent?) {
                checkClientsStatus()
                validateMuteAllAction()

                event ?: return
                viewPagerAdapter?.let {
                    for (fragment in it.fragments) {
                        val page: AMUIMemberListPage = fragment as? AMUIMemberListPage
                                ?: continue

                        AMUISDKLogger.instance().d(TAG) { "onClientListChanged ${page}" }
                        page.onClientListChanged(event.event, event.clients)
                    }
                }
            }
        }
        AMUIEventManager.instance()?.clientListChange?.observe(this, listStateChangeEventReceiver)
        return listStateChangeEventReceiver
    }


    /**
     * A null event is dropped entirely. Every page is told of each status change, but the
     * screen-level refresh happens only for STATUS_ONLINE and STATUS_AUDIO.
     */
    private fun createAndRegisterStateEvent(): Observer<AMUIClientStateChangeEvent> {
        val clientStateChangeEventReceiver = object : Observer<AMUIClientStateChangeEvent> {
            override fun onChanged(event: AMUIClientStateChangeEvent?) {
                event ?: return
                viewPagerAdapter?.let { viewPagerAdapter ->
                    for (fragment in viewPagerAdapter.fragments) {
                        val page: AMUIMemberListPage = fragment as? AMUIMemberListPage
                                ?: continue
                        page.onClientStatusChanged(event.event, event.client)
                    }
                }

                if (event.event == AMSDKStatusEvent.STATUS_ONLINE
                        || event.event == AMSDKStatusEvent.STATUS_AUDIO) {
                    checkClientsStatus()
                    validateMuteAllAction()
                }
            }
        }
        AMUIEventManager.instance()?.clientStatus?.observe(this, clientStateChangeEventReceiver)
        return clientStateChangeEventReceiver
    }

    /**
     * Holds a fixed array of two pages, while availableSize can shrink the visible count to one
     * without discarding the second page.
     */
    class AMUIMemberListPagerAdapter(fm: FragmentManager,
                                     private var pageProvider: IAMUIMemberListPageProvider)
        : FragmentPagerAdapter(fm) {
        /**
         * Both pages are created up front. instantiateItem swaps in any page that the fragment
         * manager restored, and getItem returns the current entries. A
         * broadcast loop over them therefore reaches every page, whether shown or not.
         */
        val fragments = arrayOfNulls<Fragment>(2).apply {
            for (index in 0 until 2) {
                set(index, pageProvider.createListPage(index))
            }
        }
        /**
         * Always within 1..2, because changeCounts accepts only that range.
         */
        private var availableSize = 2

        /**
         * Returns true only when the visible count changes. With count 2, changeCounts(1) sets it
         * to 1, notifies and returns true; changeCounts(3) or changeCounts(0) is ignored and
         * returns false.
         */
        fun changeCounts(counts: Int): Boolean {
            val before = count
            if (counts in 1..2) {
                availableSize = counts
            }
            val after = count
            if (after != before) {
                notifyDataSetChanged()
                return true
            }
            return false
        }


        override fun getItem(position: Int): Fragment {
            // The position must be 0 or 1; the result is the provider's page or an instance that
            // instantiateItem has stored in its place.
            return fragments[position]!!
        }

        override fun getCount(): Int {
            // Caps the count at the array size, so the pager never asks for an index past 1.
            return Math.min(availableSize, fragments.size)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The superclass may return a fragment restored by the FragmentManager instead of
            // calling getItem; writing it back keeps the array pointing at the instance actually
            // attached.
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments[position] = fragment
            return fragment
        }

    }

    override fun hasFragment(): Boolean {
        return true
    }
}
