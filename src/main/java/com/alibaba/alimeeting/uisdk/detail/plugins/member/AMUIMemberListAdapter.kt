/*
 * Keeps a RecyclerView list of bar items plus client rows, limited to either online or offline
 * clients by showOnlineItem. setMembers rebuilds the list in full. SDK status and list events then
 * change it step by step, and each change to its structure re-sorts it with the controller's
 * comparator before a full refresh. Creating rows, binding them, supplying bar items and sorting
 * are all handed to an IAMUIMemberListController, taken from the UI manager or a default one. Bar
 * rows read member counts from the current detail presenter when they are bound.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.alimeeting.uisdk.api.AMUILoggerLevel
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.api.memberlist.AMUIListBarItem
import com.alibaba.alimeeting.uisdk.api.memberlist.AMUIListClientItem
import com.alibaba.alimeeting.uisdk.api.memberlist.IAMUIClientClickListener
import com.alibaba.alimeeting.uisdk.api.memberlist.IAMUIListItem
import com.alibaba.alimeeting.uisdk.api.memberlist.IAMUIMemberListController
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.detail.utils.isTogetherItem
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import java.util.Collections
import java.util.LinkedList

class AMUIMemberListAdapter(
        private val context: Context,
        private val showOnlineItem: Boolean,
        private val fragmentIndex: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Positional access in onBindViewHolder and removeAt walk this LinkedList, so each takes time
     * linear in its size.
     */
    private val memberItems: LinkedList<IAMUIListItem> = LinkedList()
    /**
     * Resolved once in init; a controller set on the UI manager later does not reach this adapter.
     */
    internal val listController: IAMUIMemberListController

    companion object {
        private val TAG = AMUISDKLogger.formatTag("MemberListAdapter")
    }

    init {
        listController = AliMeetingUIManager.uiController?.getMemberListController() ?: AMUIDefaultMemberListController()
    }

    fun setListClickListener(clickListener: IAMUIClientClickListener?) {
        listController.clientClickListener = clickListener
    }

    fun setMembers(
            userItems: List<AMSDKMeetingClient>,
            roomItems: List<AMSDKMeetingClient>
    ) {
        memberItems.clear()
        // Bar items for this fragmentIndex are added first, but sortItems decides their final
        // position.
        val barItems = listController.getBarItems(fragmentIndex)
        barItems?.let { memberItems.addAll(it) }

        // Only clients whose online flag matches showOnlineItem are kept, so an adapter with
        // showOnlineItem false lists offline clients.
        memberItems.addAll(userItems.filter { showOnlineItem == it.isOnline }
                .filter { canAddToList(it) }.map { AMUIListClientItem(it) })
        memberItems.addAll(roomItems.filter { showOnlineItem == it.isOnline }
                .filter { canAddToList(it) }.map { AMUIListClientItem(it) })

        sortItems()

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return listController.getViewHolder(LayoutInflater.from(context), parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listItem = memberItems[position]

        if (listItem is AMUIListBarItem) {
            // With no current detail presenter, the bar row is left unbound.
            AMUISessionManager.curDetailPresenter?.let {
                listController.bindBarItem(
                        context,
                        holder,
                        listItem.itemViewType,
                        it.getAllMemberCount(),
                        it.getOnlineMemberCount(),
                        it.getOfflineMemberCount()
                )
            }
        } else if (listItem is AMUIListClientItem) {
            listController.bindClientItem(
                    context,
                    holder,
                    listItem.client
            )
        }
    }

    fun onPermissionApplyListChanged() {
        sortItems()
        notifyDataSetChanged()
    }

    // Bar items carry their own view type; client items use view type 1
    override fun getItemViewType(position: Int) = memberItems[position].let {
        if (it is AMUIListBarItem) {
            it.itemViewType
        } else {
            1
        }
    }

    override fun getItemCount() = memberItems.size

    /**
     * Matches on uuid and returns null instead of -1 when the client has no row.
     */
    private fun getMemberIndex(client: AMSDKMeetingClient) = memberItems.indexOfFirst {
        it is AMUIListClientItem && client.uuid == it.client.uuid
    }.takeIf {
        it >= 0
    }

    /**
     * 处理成员状态更改事件
     *
     * @param event  成员状态变化的Event
     * @param client 产生状态变化的成员
     */
    fun handleStateChange(event: AMSDKStatusEvent, client: AMSDKMeetingClient) {
        // An online event can move a client between the online and offline lists, so the client is
        // checked again and the whole list is redrawn; other events redraw only that row, and only
        // when the controller asks.
        if (AMSDKStatusEvent.STATUS_ONLINE == event) {
            val level = AMUILoggerLevel.DEBUG
            // The message is built only when the debug level is enabled.
            if (level != AMUILoggerLevel.NONE && AMUISDKLogger.loggableRecords[level.index]) {
                AMUISDKLogger.internalPrinter.printDebug(TAG, AMUISDKLogger.toMessage(this) {
                    "handleStateChange ${client.name} $event ${client.isOnline}"
                })
            }
            checkClientExist(client)
            sortItems()
            notifyDataSetChanged()
        } else if (listController.needUpdateItemStatus(event)) {
            val index = getMemberIndex(client)
            index?.let {
                notifyItemChanged(it)
            }
        }
    }

    fun handleListChange(event: AMSDKClientListEvent, clients: List<AMSDKMeetingClient>) {
        if (event == AMSDKClientListEvent.EVENT_INIT) {
            return
        } else if (event == AMSDKClientListEvent.EVENT_ADD) {
            clients.forEach {
                checkClientExist(it)
            }
            sortItems()
            notifyDataSetChanged()
        } else if (event == AMSDKClientListEvent.EVENT_REMOVE) {
            memberRemoveEvent(clients)
            sortItems()
            notifyDataSetChanged()
        }
    }

    fun onHostStatusChanged() {
        sortItems()
        notifyDataSetChanged()
    }

    /**
     * Redraws the row of the given client, if it is in this list.
     */
    fun refreshClient(client: AMSDKMeetingClient) {
        getMemberIndex(client)?.let {
            notifyItemChanged(it)
        }
    }

    /**
     * Removes the client when its online flag no longer matches this list. It appends the client
     * when the flag matches, the client is absent and canAddToList passes; the sort that follows
     * places the new row.
     */
    private fun checkClientExist(client: AMSDKMeetingClient) {
        val index = getMemberIndex(client)
        if (client.isOnline != showOnlineItem) {
            index?.let {
                memberItems.removeAt(it)
            }
        } else if (index == null && canAddToList(client)) {
            memberItems.add(AMUIListClientItem(client))
        }
    }

    /**
     * The same rule setMembers applies: no together items, only users and meeting rooms.
     */
    private fun canAddToList(client: AMSDKMeetingClient): Boolean {
        if (client.isTogetherItem()) {
            return false
        }

        return when (client.clientType) {
            AMSDKClientType.TYPE_USER, AMSDKClientType.TYPE_MEETING_ROOM -> true
            else -> false
        }
    }

    private fun memberRemoveEvent(clients: List<AMSDKMeetingClient>?) {
        if (clients != null) {
            for (client in clients) {
                // The index is looked up fresh for each client because earlier removals shift
                // positions.
                val index = getMemberIndex(client)
                if (index != null) {
                    memberItems.removeAt(index)
                }
            }
        }
    }

    private fun sortItems() {
        // Collections.sort is stable, so items the comparator treats as equal keep their current
        // order.
        Collections.sort(memberItems, listController.getItemSortComparator())
    }
}
