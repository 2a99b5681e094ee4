/*
 * Supplies the default member list for a meeting: it creates row views, binds bar rows and member
 * rows, picks which status events refresh rows, and supplies the sort order. Each controller
 * override only delegates to a companion function that takes the controller or its flags as
 * arguments. View types 2 and 3 are the online and offline bars, and any other type is a member
 * row. The comparator orders the list as online bar, online members, offline bar, offline members.
 * A member row holder keeps the bound client and listener so that a click reports whoever is
 * shown.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.alimeeting.uisdk.api.memberlist.AMUIListBarItem
import com.alibaba.alimeeting.uisdk.api.memberlist.AMUIListClientItem
import com.alibaba.alimeeting.uisdk.api.memberlist.IAMUIClientClickListener
import com.alibaba.alimeeting.uisdk.api.memberlist.IAMUIListItem
import com.alibaba.alimeeting.uisdk.api.memberlist.IAMUIMemberListController
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIClientPermissionManager
import com.alibaba.alimeeting.uisdk.detail.plugins.host.getPermissionApplyDescription
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.detail.utils.bindAvatar
import com.alibaba.alimeeting.uisdk.detail.utils.getDisplayName
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIRingTextHelper
import com.alibaba.alimeeting.uisdk.widget.AMUIAvatarLayout
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

import java.util.Comparator

class AMUIDefaultMemberListController : IAMUIMemberListController() {

    override fun getViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        getViewHolderDefault(inflater, parent, viewType)

    override fun bindBarItem(
        context: Context,
        viewHolder: RecyclerView.ViewHolder,
        viewType: Int,
        totalCount: Int,
        onlineCounts: Int,
        offlineCounts: Int
    ) = bindBarItemDefault(
        context,
        viewHolder,
        viewType,
        totalCount,
        onlineCounts,
        offlineCounts,
        this
    )

    /**
     * hasHostPermission() is passed as showOfflineAction, so offline rows get an action entry and
     * click handling only when it returns true.
     */
    override fun bindClientItem(
        context: Context,
        viewHolder: RecyclerView.ViewHolder,
        client: AMSDKMeetingClient
    ) = bindClientItemDefault(
        context,
        viewHolder,
        client,
        hasHostPermission(),
        clientClickListener,
        this
    )

    /**
     * Only main speaker, stream ready, audio and ringing events ask for a row refresh; any other
     * event returns false.
     */
    override fun needUpdateItemStatus(event: AMSDKStatusEvent): Boolean =
        needUpdateItemStatusDefault(
            event
        )

    /**
     * Builds a new comparator on each call, so the host-enabled flag is read at that moment rather
     * than cached.
     */
    override fun getItemSortComparator() = getItemSortComparatorDefault()

    /**
     * isHostEnabled is fixed when the comparator is built, but host permission is read again from
     * AMUIConfigCenter on every client comparison.
     */
    class AMUIMemberListItemSortComparator(private val isHostEnabled: Boolean) :
        Comparator<IAMUIListItem> {

        // If instance() gives null, every client counts as having no permission apply and no apply
        // time.
        private var permissionManager = AMUIClientPermissionManager.instance()

        // Dispatches on the pair of item kinds; the bar-then-client case negates the
        // client-then-bar result so that swapping the arguments flips the sign.
        override fun compare(item1: IAMUIListItem, item2: IAMUIListItem): Int {
            if (item1 is AMUIListClientItem && item2 is AMUIListClientItem) {
                return compareClientItem(item1.client, item2.client)
            }
            if (item1 is AMUIListClientItem && item2 is AMUIListBarItem) {
                return compareClientAndBar(item1.client, item2.itemViewType)
            }
            if (item1 is AMUIListBarItem && item2 is AMUIListClientItem) {
                return -compareClientAndBar(item2.client, item1.itemViewType)
            }
            if (item1 is AMUIListBarItem && item2 is AMUIListBarItem) {
                return compareBarItem(item1.itemViewType, item2.itemViewType)
            }
            // Pairs of any other item kinds compare as equal.
            return 0
        }

        // Two equal types give 0; otherwise the online bar (2) goes first. For example, (2, 3)
        // gives -1 and (3, 2) gives 1.
        private fun compareBarItem(item1Type: Int, item2Type: Int): Int {
            return when {
                item1Type == item2Type -> 0
                // 2: online bar
                item1Type == 2 -> -1
                else -> 1
            }
        }


        // Keys in order: online before offline, then the publisher, then permission applies when
        // host mode and permission are on, then meeting rooms, then hosts when host mode is on,
        // and finally display name.
        private fun compareClientItem(client1: AMSDKMeetingClient, client2: AMSDKMeetingClient): Int {
            if (client1.isOnline != client2.isOnline) {
                return if (!client1.isOnline) {
                    1
                } else {
                    -1
                }
            }
            // Either side being the publisher decides the result at once, so the local user leads
            // its online or offline group.
            if (client1.isPublisher) {
                return -1
            } else if (client2.isPublisher) {
                return 1
            }
            // 主持人开关开启 且有权限才进行排序
            if (isHostEnabled && AMUIConfigCenter.hasHostPermission()) {
                // 按权限申请状态排序
                compareClientApplyItems(client1, client2)?.let {
                    return it
                }
            }

            // Meeting-room clients sort ahead of every other client type with the same online and
            // apply status.
            val client1IsRoom = client1.clientType == AMSDKClientType.TYPE_MEETING_ROOM
            val client2IsRoom = client2.clientType == AMSDKClientType.TYPE_MEETING_ROOM
            if (client1IsRoom != client2IsRoom) {
                return if (client1IsRoom) {
                    -1
                } else {
                    1
                }
            }
            // A null display name becomes an empty string, which sorts before any non-empty name.
            // String.compareTo compares UTF-16 code units, so the order is case-sensitive.
            val name1 = getDisplayName(client1) ?: ""; val name2 = getDisplayName(client2) ?: ""
            // The host check applies only when host mode was on at construction; otherwise hosts
            // are sorted by name like everyone else.
            if (isHostEnabled) {
                val client1IsHost = client1.isHost
                val client2IsHost = client2.isHost
                if (client1IsHost != client2IsHost) {
                    return if (client1IsHost) {
                        -1
                    } else {
                        1
                    }
                }
            }

            return name1.compareTo(name2)
        }

        // Returns null when this key cannot separate the two clients, so compareClientItem moves
        // on to the room, host and name keys.
        private fun compareClientApplyItems(client1: AMSDKMeetingClient, client2: AMSDKMeetingClient): Int? {
            val uuid1 = client1.uuid; val uuid2 = client2.uuid
            val hasPermissionApply1 = permissionManager?.hasPermissionApply(uuid1) ?: false
            val hasPermissionApply2 = permissionManager?.hasPermissionApply(uuid2) ?: false
            if (hasPermissionApply1 != hasPermissionApply2) {
                return if (hasPermissionApply1) {
                    -1
                } else {
                    1
                }
            }
            // Neither client has an apply pending, so the decision passes to the next key.
            if (!hasPermissionApply1 && !hasPermissionApply2) {
                return null
            }
            // A missing manager or a missing time reads as 0L. A zero time sorts after any real
            // time, and two zero times fall through.
            val applyTime1 = permissionManager?.latestApplyTime(uuid1) ?: 0L; val applyTime2 = permissionManager?.latestApplyTime(uuid2) ?: 0L
            if (applyTime1 == 0L && applyTime2 == 0L) return null
            if (applyTime1 == 0L) return 1
            if (applyTime2 == 0L) return -1
            // Later applies come first: with times 100 and 200, 200.compareTo(100) gives 1, so
            // client2 goes ahead of client1.
            return applyTime2.compareTo(applyTime1)
        }

        // Every client sorts after the online bar. Against the offline bar, online clients go
        // before it (-1) and offline clients after it (1).
        private fun compareClientAndBar(client: AMSDKMeetingClient, barItemType: Int): Int {
            // 2: online bar
            if (barItemType == 2) {
                return 1
            }
            return if (client.isOnline) {
                -1
            } else {
                1
            }
        }

    }

    /**
     * Holds only the title view of a bar row built from the conf_bar layout.
     */
    private class AMUIBarViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var barTitleView: TextView = itemView.findViewById(R.id.bar_title)
    }

    /**
     * Serves as its own click listener; setUp decides whether the row view gets this listener or
     * none.
     */
    private open class AMUIClientItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        protected var avatar: AMUIAvatarLayout = itemView.findViewById(R.id.userAvatar)
        protected var name: TextView = itemView.findViewById(R.id.userName)
        protected var clientStateDes: TextView = itemView.findViewById(R.id.userDescription)
        protected var voiceIndicator: ImageView = itemView.findViewById(R.id.icAudioStatus)
        protected var userFlag: TextView = itemView.findViewById(R.id.userFlag)
        protected var actionEntry: ImageView = itemView.findViewById(R.id.actionEntry)
        protected var perApplyFlag: ImageView = itemView.findViewById(R.id.icPermissionApplyFlag)
        protected var ringHelper = AMUIRingTextHelper(itemView.findViewById<TextView>(R.id.txtClientStatus))

        /**
         * Replaced on every setUp call, so a reused holder reports the client it currently shows,
         * not an earlier one.
         */
        protected var curClient: AMSDKMeetingClient? = null
        protected var curClickListener: IAMUIClientClickListener? = null

        /**
         * Does nothing unless both a client and a listener were supplied by the last setUp.
         */
        override fun onClick(view: View) {
            val client = curClient ?: return
            val listener = curClickListener ?: return
            listener.onClientClicked(view, client)
        }

        /**
         * Sets every view on each call because holders are reused across rows; a branch that
         * skipped a view would leave the previous member's state on screen.
         */
        fun setUp(context: Context, client: AMSDKMeetingClient?, showOfflineAction:Boolean, listener: IAMUIClientClickListener?) {
            curClient = client; curClickListener = listener
            // A null client only clears the click listener; the views keep whatever the last bind
            // put there.
            if (client == null) {
                itemView.setOnClickListener(null)
                return
            }

            // The host label is shown for host clients whether or not host mode is enabled.
            if (client.isHost) {
                userFlag.visibility = View.VISIBLE
                userFlag.setText(R.string.cloud_meeting_flag_host)
            } else {
                userFlag.visibility = View.GONE
            }
            bindAvatar(client, avatar)
            name.text = getDisplayName(client)

            // publisherHasHostPermission requires both host mode and the local user's host
            // permission; the status text and the apply flag depend on it.
            val hostEnabled = AMUIConfigCenter.isHostEnabled()
            // 是否是主持人申请授权模式
            val publisherHasHostPermission =
                hostEnabled && AMUIConfigCenter.hasHostPermission()

            updateClientState(context, client, publisherHasHostPermission)

            // The audio icon uses its selected state for mic on or off and is hidden for offline
            // members.
            voiceIndicator.isSelected = client.isAudioOn
            voiceIndicator.visibility = if (client.isOnline) View.VISIBLE else View.GONE

            // Offline rows never show the apply flag. Only the showOfflineAction flag decides the
            // action entry, and the ring text follows isRinging.
            if (!client.isOnline) {
                if (showOfflineAction) {
                    actionEntry.visibility = View.VISIBLE
                    itemView.setOnClickListener(this)
                } else {
                    actionEntry.visibility = View.GONE
                    itemView.setOnClickListener(null)
                }
                perApplyFlag.visibility = View.GONE
                if (client.isRinging) {
                    ringHelper.show()
                } else {
                    ringHelper.hide()
                }
                return
            }

            // Online members are never shown as ringing.
            ringHelper.hide()
            // 权限申请标记仅在有主持人权限时展示
            if (!publisherHasHostPermission) {
                perApplyFlag.visibility = View.GONE
            } else {
                val hasPerApply =
                    AMUIClientPermissionManager.instance()?.hasPermissionApply(client.uuid) ?: false
                perApplyFlag.visibility =
                    if (hasPerApply)
                        View.VISIBLE else View.GONE
            }
            // In host mode the entry shows for a permitted local user, for the user's own row, or
            // when canShowProfileMenu allows it for this client.
            if (hostEnabled) {
                if (publisherHasHostPermission || client.isPublisher ||
                    AMUIConfigCenter.canShowProfileMenu(client)
                ) {
                    actionEntry.visibility = View.VISIBLE
                    itemView.setOnClickListener(this)
                } else {
                    actionEntry.visibility = View.GONE
                    itemView.setOnClickListener(null)
                }
            } else {
                // Without host mode, a null session manager or publisher counts as not the
                // creator.
                val isCreator = AMUISessionManager.curManager?.publisherClient?.isCreator == true
                // Access is restricted only when both hang-up and mute are host-only; then the
                // entry shows on the creator's own row or where canShowProfileMenu allows.
                if (AMUIConfigCenter.onlyHostCanHangUpClient() &&
                    AMUIConfigCenter.onlyHostCanMuteAudio()
                ) {
                    if ((isCreator && client.isPublisher) ||
                        AMUIConfigCenter.canShowProfileMenu(client)
                    ) {
                        actionEntry.visibility = View.VISIBLE
                        itemView.setOnClickListener(this)
                    } else {
                        actionEntry.visibility = View.GONE
                        itemView.setOnClickListener(null)
                    }
                } else {
                    // If either action is open to everyone, every online row gets the entry and
                    // becomes clickable.
                    actionEntry.visibility = View.VISIBLE
                    itemView.setOnClickListener(this)
                }
            }
        }

        /**
         * Color and alpha are reset on every bind. The local user's row reads as self; other rows
         * show apply text only when the local user holds host permission and the client has
         * pending applies.
         */
        private fun updateClientState(context: Context, client: AMSDKMeetingClient, publisherHasHostPermission: Boolean) {
            clientStateDes.setTextColor(ContextCompat.getColor(context, R.color.cloud_meeting_member_list_client_status))
            clientStateDes.alpha = 0.4f
            if (client.isPublisher) {
                // 我
                clientStateDes.setText(R.string.cloud_meeting_flag_self)
                clientStateDes.visibility = View.VISIBLE
            } else if (publisherHasHostPermission) {
                // 主持人申请授权的状态
                val clientApplySet = AMUIClientPermissionManager.instance()?.getClientApplySet(client.uuid)
                // A null or empty apply set hides the status line, as does the case where the
                // local user lacks host permission.
                if (clientApplySet != null && !clientApplySet.isEmpty()) {
                    getPermissionApplyDescription(context, clientApplySet).let{
                        clientStateDes.setText(it)
                        clientStateDes.visibility = View.VISIBLE
                    }
                } else {
                    clientStateDes.visibility = View.GONE
                }
            } else {
                // 都没有
                clientStateDes.visibility = View.GONE
            }
        }
    }

    companion object {
        internal fun getViewHolderDefault(
            inflater: LayoutInflater,
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Types 2 and 3 share the bar layout; every other type, including unknown ones,
            // inflates a member row.
            return when (viewType) {
                // 2: online bar, 3: offline bar
                2, 3 -> {
                    val itemView = inflater.inflate(
                        R.layout.layout_cloud_meeting_member_list_conf_bar,
                        parent,
                        false
                    )
                    AMUIBarViewHolder(itemView)
                }
                else -> {
                    val itemView =
                        inflater.inflate(R.layout.layout_cloud_meeting_member_list_item, parent, false)
                    AMUIClientItemViewHolder(itemView)
                }
            }
        }

        internal fun bindBarItemDefault(
            context: Context,
            viewHolder: RecyclerView.ViewHolder,
            viewType: Int,
            totalCount: Int,
            onlineCounts: Int,
            offlineCounts: Int,
            controller: IAMUIMemberListController
        ) {
            // A holder of the wrong kind is left unbound.
            if (viewHolder !is AMUIBarViewHolder) {
                return
            }
            // 2: online bar
            if (viewType == 2) {
                viewHolder.barTitleView.text = context.getString(
                    R.string.cloud_meeting_member_list_bar_title_online,
                    onlineCounts
                )
            } else {
                viewHolder.barTitleView.text = context.getString(
                    R.string.cloud_meeting_member_list_bar_title_offline,
                    offlineCounts
                )
                // The offline bar is hidden only when it has no members and the controller asks
                // for that; the online bar's visibility is never changed here.
                if (offlineCounts > 0 || !controller.hideOfflineBarIfNoClient()) {
                    viewHolder.itemView.visibility = View.VISIBLE
                } else {
                    viewHolder.itemView.visibility = View.GONE
                }
            }
        }

        internal fun bindClientItemDefault(
            context: Context,
            viewHolder: RecyclerView.ViewHolder,
            client: AMSDKMeetingClient,
            showOfflineAction: Boolean,
            listener: IAMUIClientClickListener?,
            controller: IAMUIMemberListController
        ) {
            if (viewHolder !is AMUIClientItemViewHolder) {
                return
            }
            if (client.isOnline) {
                viewHolder.setUp(context, client, showOfflineAction, listener)
            } else {
                viewHolder.setUp(context, client, showOfflineAction, listener)
            }
        }

        internal fun needUpdateItemStatusDefault(
            event: AMSDKStatusEvent
        ): Boolean {
            return event == AMSDKStatusEvent.STATUS_MAIN_SPEAKER ||
                    event == AMSDKStatusEvent.STATUS_STREAM_READY ||
                    event == AMSDKStatusEvent.STATUS_AUDIO ||
                    event == AMSDKStatusEvent.STATUS_RINGING
        }

        internal fun getItemSortComparatorDefault(): Comparator<IAMUIListItem> {
            // Takes the host-enabled flag at creation time, so a list sorted with this comparator
            // does not track later config changes.
            return AMUIMemberListItemSortComparator(AMUIConfigCenter.isHostEnabled())
        }
    }
}
