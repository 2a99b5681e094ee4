/*
 * Feeds a RecyclerView with a sectioned meeting participant list: an optional invite header, then
 * a room section (bar plus rows), then a user section (bar plus rows). Two linked lists hold the
 * online rooms and users, and getItemCount, getItemViewType and the two real-position helpers must
 * agree on one layout to map adapter positions onto them. SDK callbacks (setMembers,
 * handleStateChange, handleListChange, onHostStatusChanged) edit the lists, re-sort them through
 * onArrayListChange and then call notifyDataSetChanged. Each row holder decides from config and
 * host state whether the action icon shows and whether a tap reaches the listener.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIMeetingConfigHelper
import com.alibaba.alimeeting.uisdk.utils.bindClientAvatar
import com.alibaba.alimeeting.uisdk.utils.getClientName
import com.alibaba.alimeeting.uisdk.widget.AMUIAvatarLayout
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

import java.util.Collections
import java.util.Comparator
import java.util.LinkedList

/**
 * When needAddMemberTools is true, position 0 is the invite header and every later section shifts
 * down by one.
 */
class AMUIMemberListAdapter(private val context: Context, private val needAddMemberTools: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Participant rows in display order; kept sorted by onArrayListChange after each bulk change,
     * so an index here is only valid until the next sort.
     */
    private val userAttends: MutableList<AMSDKMeetingClient> = LinkedList()
    /**
     * Room rows in display order; rendered before the user section whenever it is non-empty.
     */
    private val roomAttends: MutableList<AMSDKMeetingClient> = LinkedList()
    /**
     * Nullable; every click path checks it before calling.
     */
    private var mClickListener: IAMUIMemberListClickListener? = null
    private var mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    // 设置事件监听器
    fun setListClickListener(clickListener: IAMUIMemberListClickListener?) {
        // The header buttons read this field when tapped, so they see the new listener at once,
        // but row holders keep the listener they got in setUp until they are bound again.
        mClickListener = clickListener
    }

    /**
     * Replaces both sections, keeping only online clients, sorts them and redraws everything;
     * later events edit these lists in place.
     */
    fun setMembers(userItems: List<AMSDKMeetingClient>, roomItems: List<AMSDKMeetingClient>) {
        setMemberClients(userItems)
        setConfClients(roomItems)

        onArrayListChange()
        notifyDataSetChanged()
    }

    // 设置参会者列表
    private fun setMemberClients(userItems: List<AMSDKMeetingClient>) {
        // Cleared first so repeated calls replace rather than append.
        userAttends.clear()
        // 过滤中离线的用户
        for (client: AMSDKMeetingClient in userItems) {
            // Offline clients are skipped here; a later STATUS_ONLINE event for an online client
            // adds it back through updateOrAddClient.
            if (client.isOnline) {
                userAttends.add(client)
            }
        }
    }

    // 设置会场列表
    private fun setConfClients(roomItems: List<AMSDKMeetingClient>) {
        roomAttends.clear()
        // 过滤中离线的会场
        for (client: AMSDKMeetingClient in roomItems) {
            if (client.isOnline) {
                roomAttends.add(client)
            }
        }
    }

    /**
     * Room and user rows inflate the same layout and differ only in their holder class and
     * binding; both bar types share one holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_MEM_ADD_TOOL -> {
                // "添加会场或成员"标签
                val toolItem: View = mLayoutInflater.inflate(R.layout.layout_member_addop, parent, false)
                holder = AMUIAddToolViewHolder(toolItem)
            }
            TYPE_ROOM_BAR, TYPE_USER_BAR -> {
                //标签
                val barItem: View = mLayoutInflater.inflate(R.layout.layout_member_list_conf_bar, parent, false)
                holder = AMUIBarViewHolder(barItem)
            }
            TYPE_ROOM_ITEM -> {
                // 会场item
                val item: View = mLayoutInflater.inflate(R.layout.layout_member_list_item, parent, false)
                holder = AMUIRoomItemViewHolder(item)
            }
            else -> {
                // 用户item
                val item: View = mLayoutInflater.inflate(R.layout.layout_member_list_item, parent, false)
                holder = AMUIUserItemViewHolder(item)
            }
        }
        return holder
    }

    /**
     * The type is recomputed from the position, so it matches the holder created for that position
     * as long as the lists have not changed in between.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_MEM_ADD_TOOL -> {
                onBindAddToolViewHolder(holder, position)
            }
            TYPE_ROOM_BAR -> {
                onBindRoomBarViewHolder(holder, position)
            }
            TYPE_USER_BAR -> {
                onBindUserBarViewHolder(holder, position)
            }
            TYPE_USER_ITEM -> {
                // onBindPeopleItemViewHolder接受的position是Adapter的位置信息
                onBindPeopleItemViewHolder(holder, position)
            }
            TYPE_ROOM_ITEM -> {
                // onBindRoomItemViewHolder接受的position是Adapter的位置信息
                onBindRoomItemViewHolder(holder, position)
            }
        }
    }

    /**
     * 根据position获取ViewType信息
     * 以需要添加工具且有会场为例:
     * p == 0 时, 表示 添加会场或成员 item
     * p == 1 时, 表示 Room bar item
     * 2 <= p <= 1+roomCount 时, 会场item
     * p == 2+roomCount 时, 表示是 User bar item
     * p >= 3+roomCount 时, 表示是 人员item
     *
     * @param position passed in position
     * @return itemType
     */
    override fun getItemViewType(position: Int): Int {
        // Example with the header on, 2 rooms and 3 users: 0 is the header, 1 the room bar, 2–3
        // rooms, 4 the user bar, 5–7 users, matching getItemCount = 3 + 2 + 1 + 1 + 1 = 8.
        val addToolsPadding = if (needAddMemberTools) 1 else 0
        // addToolsPadding is the number of header rows (0 or 1) that precede every section.
        return if (position == 0 && needAddMemberTools) {
            TYPE_MEM_ADD_TOOL
        } else if (roomAttends.size > 0) {
            // 有会场, 肯定有分割
            if (position == addToolsPadding) {
                // 会场分割bar
                TYPE_ROOM_BAR
            } else if (position <= addToolsPadding + roomAttends.size) {
                // 会场item
                TYPE_ROOM_ITEM
            } else if (position == addToolsPadding + roomAttends.size + 1) {
                TYPE_USER_BAR
            } else {
                TYPE_USER_ITEM
            }
        } else {
            // 无会场, 但是有人员item
            if (position == addToolsPadding) {
                // With no rooms the room bar is omitted, so the slot right after the header (or
                // position 0) is the user bar.
                TYPE_USER_BAR
            } else {
                TYPE_USER_ITEM
            }
        }
    }

    /**
     * Listeners are reattached on every bind; the lambdas look up mClickListener when tapped, so a
     * null listener just makes the tap do nothing.
     */
    private fun onBindAddToolViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is AMUIAddToolViewHolder) {
            val headerVH: AMUIAddToolViewHolder = viewHolder
            headerVH.inviteMemberBtn.setOnClickListener { v ->
                if (mClickListener != null) {
                    mClickListener!!.onInviteMemberClicked(v)
                }
            }
            headerVH.inviteConferenceBtn.setOnClickListener { v ->
                if (mClickListener != null) {
                    mClickListener!!.onInviteRoomClicked(v)
                }
            }
        }
    }

    /**
     * The bar reads the room label followed by the current count in parentheses, e.g. label(2) for
     * two online rooms.
     */
    @SuppressLint("DefaultLocale")
    private fun onBindRoomBarViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is AMUIBarViewHolder) {
            val barVH: AMUIBarViewHolder = viewHolder
            val barContent: String = String.format("%s(%d)", context.getString(R.string.meeting_member_list_conf),
                    roomAttends.size)
            barVH.barTitleView.text = barContent
        }
    }

    /**
     * Same format as the room bar, but with the people label and the user count.
     */
    @SuppressLint("DefaultLocale")
    private fun onBindUserBarViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is AMUIBarViewHolder) {
            val barValueSecond: AMUIBarViewHolder = viewHolder
            val barContentSecond: String = String.format("%s(%d)", context.getString(R.string.meeting_member_list_people),
                    userAttends.size)
            barValueSecond.barTitleView.text = barContentSecond
        }
    }

    /**
     * The position is turned into a room index and bounds-checked; an out-of-range index leaves
     * the holder showing whatever it last displayed.
     */
    private fun onBindRoomItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is AMUIRoomItemViewHolder) {
            val treePos: Int = getRoomItemRealPosition(position)
            if (treePos < roomAttends.size && treePos >= 0) {
                val client: AMSDKMeetingClient? = roomAttends[treePos]
                val itemViewHolder: AMUIRoomItemViewHolder = viewHolder
                itemViewHolder.setUp(context, client, mClickListener)
            }
        }
    }

    /**
     * Mirrors the room binding but uses the user-section offset, which depends on how many rooms
     * precede it.
     */
    private fun onBindPeopleItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is AMUIUserItemViewHolder) {
            val treePos: Int = getUserItemRealPosition(position)
            if (treePos < userAttends.size && treePos >= 0) {
                val item: AMSDKMeetingClient? = userAttends[treePos]
                val itemViewHolder: AMUIUserItemViewHolder = viewHolder
                itemViewHolder.setUp(context, item, mClickListener)
            }
        }
    }

    /**
     * 将RecyclerView的位置信息转换成会场列表中的索引
     *
     * @param position passed in position
     * @return index in room list
     */
    private fun getRoomItemRealPosition(position: Int): Int {
        // Subtracts the rows before the first room: the room bar and, if present, the header; e.g.
        // header on, position 2 gives index 0.
        return if (needAddMemberTools) {
            position - 2
        } else {
            position - 1
        }
    }

    /**
     * 将RecyclerView的位置信息转换成人员列表中的索引
     *
     * @param position passed in position
     * @return index in user list
     */
    private fun getUserItemRealPosition(position: Int): Int {
        // Subtracts the header, room bar, all rooms and user bar; e.g. header on, 2 rooms,
        // position 5 gives 5 − 2 − 3 = 0.
        return if (!roomAttends.isEmpty()) {
            if (needAddMemberTools) {
                position - roomAttends.size - 3
            } else {
                position - roomAttends.size - 2
            }
        } else {
            // Without rooms only the header and user bar precede users; header on, position 2
            // gives index 0.
            if (needAddMemberTools) {
                position + 0 - 2
            } else {
                position + 0 - 1
            }
        }
    }

    /**
     * Each non-empty list contributes its rows plus one bar; with both lists empty and no header
     * the count is 0.
     */
    override fun getItemCount(): Int {
        val addToolsPadding = if (needAddMemberTools) 1 else 0
        val userPadding = if (userAttends.size == 0) 0 else 1
        val roomPadding = if (roomAttends.size == 0) 0 else 1
        return userAttends.size + roomAttends.size + userPadding + roomPadding + addToolsPadding
    }

    /**
     * 只更新会场和人员列表
     *
     * @param client 会场或成员
     */
    private fun updateMember(client: AMSDKMeetingClient) {
        // Only replaces a client already in a list; unknown clients are ignored, which keeps
        // offline clients from being added by status updates.
        val idx: Int = getMemberIndex(client)
        if (idx == -1) {
            return
        }
        // The client type picks the list; any type other than room is treated as a user here.
        if (client.clientType == AMSDKClientType.TYPE_MEETING_ROOM) {
            roomAttends[idx] = client
        } else {
            userAttends[idx] = client
        }
        onArrayListChange()
        notifyDataSetChanged()
    }

    /**
     * 获取成员在列表中的位置
     *
     * @param client 客户端
     * @return 该成员在列表中的位置索引
     */
    private fun getMemberIndex(client: AMSDKMeetingClient): Int {
        // Linear search by uuid within the list matching the client's type; returns -1 when
        // absent, which callers treat as not listed.
        if (client.clientType == AMSDKClientType.TYPE_MEETING_ROOM) {
            roomAttends.forEachIndexed { index, curClient ->
                if (TextUtils.equals(client.uuid, curClient.uuid)) {
                    return index
                }
            }
        } else {
            userAttends.forEachIndexed { index, curClient ->
                if (TextUtils.equals(client.uuid, curClient.uuid)) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Status events that change a row's look refresh an existing entry; STATUS_ONLINE adds or
     * removes the client from the lists, and every other event is ignored.
     */
    fun handleStateChange(event: AMSDKStatusEvent, client: AMSDKMeetingClient) {
        when (event) {
            AMSDKStatusEvent.STATUS_TALKING, AMSDKStatusEvent.STATUS_RINGING,
            AMSDKStatusEvent.STATUS_AUDIO, AMSDKStatusEvent.STATUS_VIDEO,
            AMSDKStatusEvent.STATUS_STREAM_READY -> // update status in recycler view
                updateMember(client)
            AMSDKStatusEvent.STATUS_ONLINE -> {
                if (client.isOnline) {
                    // updateOrAddClient may append the client unsorted; updateMember then finds
                    // it, re-sorts and notifies, so the new row lands in its sorted place.
                    updateOrAddClient(client)
                    updateMember(client)
                } else {
                    // Removing keeps the others' relative order, so no re-sort is needed before
                    // the notify below.
                    removeClient(client)
                }
                notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    fun handleListChange(event: AMSDKClientListEvent, clients: List<AMSDKMeetingClient>) {
        // The initial list is expected via setMembers, so INIT does not touch the lists.
        if (event == AMSDKClientListEvent.EVENT_INIT) {
            // ignore
        } else if (event == AMSDKClientListEvent.EVENT_ADD) {
            memberAddEvent(clients)
            onArrayListChange()
            notifyDataSetChanged()
        } else if (event == AMSDKClientListEvent.EVENT_REMOVE) {
            memberRemoveEvent(clients)
            onArrayListChange()
            notifyDataSetChanged()
        }
    }

    /**
     * A host change can flip isHost, which moves users in the sort, so lists are re-sorted before
     * redrawing.
     */
    fun onHostStatusChanged() {
        onArrayListChange()
        notifyDataSetChanged()
    }

    /**
     * 成员加入，逐个更新或添加会场、成员
     *
     * @param clients 新增的会场或者成员
     */
    private fun memberAddEvent(clients: List<AMSDKMeetingClient>?) {
        // A null list is ignored; each client is either replaced in place or appended.
        if (clients != null) {
            for (client in clients) {
                updateOrAddClient(client)
            }
        }
    }

    /**
     * Adapter增加
     */
    private fun updateOrAddClient(client: AMSDKMeetingClient?) {
        if (client == null) {
            return
        }

        // Unlike setMembers, this path keeps only room and user types; clients of any other type
        // are dropped, and online state is not checked.
        val idx: Int = getMemberIndex(client)
        if (idx == -1) {
            // 列表中无当前成员
            if (client.clientType == AMSDKClientType.TYPE_MEETING_ROOM) {
                roomAttends.add(client)
            } else if (client.clientType == AMSDKClientType.TYPE_USER) {
                userAttends.add(client)
            }
        } else {
            // 列表中已存在
            if (client.clientType == AMSDKClientType.TYPE_MEETING_ROOM) {
                roomAttends[idx] = client
            } else if (client.clientType == AMSDKClientType.TYPE_USER) {
                userAttends[idx] = client
            }
        }
    }

    /**
     * 删除成员
     */
    private fun memberRemoveEvent(clients: List<AMSDKMeetingClient>?) {
        if (clients != null) {
            for (c in clients) {
                removeClient(c)
            }
        }
    }

    /**
     * Adapter删除
     */
    private fun removeClient(client: AMSDKMeetingClient?) {
        if (client == null) {
            return
        }
        // Matches by uuid, so a stale client object with the same uuid still removes the listed
        // entry; a client not present is a no-op.
        val idx: Int = getMemberIndex(client)
        if (idx == -1) {
            return
        }

        if (client.clientType == AMSDKClientType.TYPE_MEETING_ROOM) {
            roomAttends.removeAt(idx)
        } else {
            userAttends.removeAt(idx)
        }
    }

    /**
     * Users are ordered self, hosts, then name; rooms self, then name. Every mutation path that
     * adds or updates calls this before notifying.
     */
    private fun onArrayListChange() {
        if (userAttends.isNotEmpty()) {
            val sortCmp: Comparator<AMSDKMeetingClient> = ClientSortComparator(true)
            Collections.sort(userAttends, sortCmp)
        }

        if (roomAttends.isNotEmpty()) {
            // 会场不按主持人排序
            val sortCmp: Comparator<AMSDKMeetingClient> = ClientSortComparator(false)
            Collections.sort(roomAttends, sortCmp)
        }
    }

    // 分割线的ViewHolder
    private class AMUIBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Shared by the room and user bars; only the title text differs.
         */
        var barTitleView: TextView = itemView.findViewById(R.id.bar_title)

    }

    /**
     * Base row holder: it stores the client and listener from the last setUp so onClick can report
     * them, and subclasses switch tapping on or off by setting itemView's listener to this or
     * null.
     */
    private open class AMUIItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        protected var avatar: AMUIAvatarLayout = itemView.findViewById(R.id.userAvatar)
        protected var name: TextView = itemView.findViewById(R.id.userName)
        protected var voiceIndicator: ImageView = itemView.findViewById(R.id.icAudioStatus)
        protected var actionEntry: ImageView = itemView.findViewById(R.id.actionEntry)
        protected var onlineState: TextView = itemView.findViewById(R.id.userDescription)
        protected var userFlag: TextView = itemView.findViewById(R.id.userFlag)
        protected var curClient: AMSDKMeetingClient? = null
        protected var curClickListener: IAMUIMemberListClickListener? = null

        open fun setUp(context: Context, client: AMSDKMeetingClient?, listener: IAMUIMemberListClickListener?) {
            curClient = client
            curClickListener = listener
        }

        /**
         * Reports the client from the most recent bind, which may be null.
         */
        override fun onClick(v: View) {
            if (curClickListener != null) {
                curClickListener?.onListItemClicked(curClient)
            }
        }

    }

    /**
     * Room row: name, avatar, self label and audio icon, plus the rules that decide whether the
     * action entry is offered.
     */
    private class AMUIRoomItemViewHolder(itemView: View) : AMUIItemViewHolder(itemView) {
        override fun setUp(context: Context, client: AMSDKMeetingClient?, listener: IAMUIMemberListClickListener?) {
            super.setUp(context, client, listener)
            // With a null client the row becomes untappable, but the text and icons keep their
            // previous values.
            if (client == null) {
                itemView.setOnClickListener(null)
                return
            }
            name.text = client.getClientName()
            client.bindClientAvatar(avatar)

            onlineState.setTextColor(ContextCompat.getColor(context, R.color.meeting_member_list_status))
            if (client.isPublisher) {
                // The local participant's row gets the self label; all others get empty text.
                onlineState.setText(R.string.meeting_flag_self)
            } else {
                onlineState.text = ""
            }

            // Selection state drives the icon's on/off look; when offline the icon is hidden but
            // keeps its space.
            voiceIndicator.isSelected = client.isAudioOn
            voiceIndicator.visibility = if (client.isOnline) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            // If the host feature is enabled only hasHostPermission matters; otherwise the local
            // user's isMaster wins, and failing that the row stays actionable unless both hang-up
            // and mute are host-only.
            if (AMUIMeetingConfigHelper.isHostEnabled()) {
                if (AMUIMeetingConfigHelper.hasHostPermission()) {
                    // 如果主持人权限， 可以对所有与会者进行踢出、静音操作
                    actionEntry.visibility = View.VISIBLE
                    itemView.setOnClickListener(this)
                } else {
                    actionEntry.visibility = View.GONE
                    itemView.setOnClickListener(null)
                }
            } else {
                val curManager: AMSDKMeetingManager? = AMUISessionManager.curManager
                // A missing manager or publisher counts as not master.
                val isMaster: Boolean = curManager?.publisherClient?.isMaster ?: false
                if (isMaster) {
                    // 如果主持人权限， 可以对所有与会者进行踢出、静音操作
                    actionEntry.visibility = View.VISIBLE
                    itemView.setOnClickListener(this)
                } else {
                    // The entry is hidden only when both hang-up and mute are restricted to the
                    // host; if either is open, non-masters can still act.
                    if (AMUIMeetingConfigHelper.onlyHostCanHangUpClient()
                            && AMUIMeetingConfigHelper.onlyHostCanMuteAudio()) {
                        actionEntry.visibility = View.GONE
                        itemView.setOnClickListener(null)
                    } else {
                        actionEntry.visibility = View.VISIBLE
                        itemView.setOnClickListener(this)
                    }
                }
            }
        }
    }

    /**
     * User row: same views as the room row plus a host flag and a dimmed status line, with
     * different permission rules when the host feature is off.
     */
    private class AMUIUserItemViewHolder(itemView: View) : AMUIItemViewHolder(itemView) {
        override fun setUp(context: Context, client: AMSDKMeetingClient?, listener: IAMUIMemberListClickListener?) {
            super.setUp(context, client, listener)
            if (client == null) {
                itemView.setOnClickListener(null)
                return
            }

            // The flag view is reused across rows, so it is explicitly hidden for non-hosts.
            if (client.isHost) {
                userFlag.visibility = View.VISIBLE
                userFlag.setText(R.string.meeting_flag_host)
            } else {
                userFlag.visibility = View.GONE
            }

            name.text = client.getClientName()
            client.bindClientAvatar(avatar)

            if (client.isPublisher) {
                onlineState.setText(R.string.meeting_flag_self)
            } else {
                onlineState.text = ""
            }

            onlineState.setTextColor(ContextCompat.getColor(context, R.color.meeting_member_list_status))
            // Dims the status line to 40% opacity; room rows do not set this.
            onlineState.alpha = 0.4f

            voiceIndicator.isSelected = client.isAudioOn
            voiceIndicator.visibility = if (client.isOnline) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            if (AMUIMeetingConfigHelper.isHostEnabled()) {
                if (AMUIMeetingConfigHelper.hasHostPermission()) {
                    // 如果主持人权限， 可以对所有与会者进行踢出、静音操作
                    actionEntry.visibility = View.VISIBLE
                    itemView.setOnClickListener(this)
                } else {
                    actionEntry.visibility = View.GONE
                    itemView.setOnClickListener(null)
                }
            } else {
                val curManager: AMSDKMeetingManager? = AMUISessionManager.curManager
                // This path checks the local publisher's isHost, while room rows check isMaster; a
                // missing manager or publisher counts as false.
                val isHost: Boolean = curManager?.publisherClient?.isHost ?: false
                if (AMUIMeetingConfigHelper.onlyHostCanHangUpClient()
                        && AMUIMeetingConfigHelper.onlyHostCanMuteAudio()) {
                    // With both actions host-only, a host gets the entry only on their own row;
                    // all other rows stay untappable.
                    if (isHost && client.isPublisher) {
                        // 主持人可以对自己进操作
                        actionEntry.visibility = View.VISIBLE
                        itemView.setOnClickListener(this)
                    } else {
                        actionEntry.visibility = View.GONE
                        itemView.setOnClickListener(null)
                    }
                } else {
                    actionEntry.visibility = View.VISIBLE
                    itemView.setOnClickListener(this)
                }
            }
        }
    }

    /**
     * 排序比较: 本人第一, 需要时主持人第二, 其余按名称排序
     */
    private class ClientSortComparator internal constructor(private val mCheckMaster: Boolean) : Comparator<AMSDKMeetingClient> {
        /**
         * Order: the publisher first, then, if mCheckMaster, hosts before non-hosts, then names by
         * String.compareTo, which is case-sensitive; a null name sorts as an empty string.
         */
        override fun compare(o1: AMSDKMeetingClient, o2: AMSDKMeetingClient): Int {
            // 本人第一
            if (o1.isPublisher) {
                return -1
            } else if (o2.isPublisher) {
                return 1
            }
            val name1: String = o1.getClientName() ?: ""
            val name2: String = o2.getClientName() ?: ""
            if (mCheckMaster) {
                // 主持人第二
                val isMaster1: Boolean = o1.isHost
                val isMaster2: Boolean = o2.isHost
                // Example with mCheckMaster: host Zed precedes non-host Amy; without it Amy comes
                // first by name.
                return if (isMaster1 == isMaster2) {
                    name1.compareTo(name2)
                } else {
                    if (isMaster1) -1 else 1
                }
            } else {
                return name1.compareTo(name2)
            }
        }
    }

    /**
     * Header row with the two invite buttons whose clicks onBindAddToolViewHolder forwards to the
     * listener.
     */
    protected class AMUIAddToolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var inviteMemberBtn: View = itemView.findViewById(R.id.add_member)
        var inviteConferenceBtn: View = itemView.findViewById(R.id.add_conference)

    }

    /**
     * Callbacks for the two header buttons and for a tap on an actionable room or user row.
     */
    interface IAMUIMemberListClickListener {
        fun onInviteMemberClicked(v: View)
        fun onInviteRoomClicked(v: View)
        fun onListItemClicked(client: AMSDKMeetingClient?)
    }

    companion object {
        private const val TAG = "MemberListAdapter"
        /**
         * View-type ids used by getItemViewType and onCreateViewHolder; they only need to be
         * distinct from each other.
         */
        private const val TYPE_USER_BAR = 0
        private const val TYPE_ROOM_BAR = 1
        private const val TYPE_USER_ITEM = 2
        private const val TYPE_ROOM_ITEM = 3
        private const val TYPE_MEM_ADD_TOOL = 4
    }
}
