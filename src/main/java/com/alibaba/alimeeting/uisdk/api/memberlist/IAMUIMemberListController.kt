package com.alibaba.alimeeting.uisdk.api.memberlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.alimeeting.uisdk.detail.plugins.member.AMUIDefaultMemberListController
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

import java.util.Comparator

/**
 * Every member has a default that delegates to AMUIDefaultMemberListController, so subclasses
 * override only selected behaviour.
 */
abstract class IAMUIMemberListController {

    /**
     * Bar items for the given fragment
     * @return List<AMUIListBarItem>
     */
    open fun getBarItems(fragmentIndex: Int): List<AMUIListBarItem>? {
        return null
    }

    /**
     * should hide offline group when empty offline clients
     * @return true = 隐藏离线成员分组，无成员的话
     */
    open fun hideOfflineBarIfNoClient(): Boolean {
        // Returning true hides the offline group when it has no members.
        return true
    }

    /**
     * call Action for offline clients
     * @return IAMUIClientCallListener / null = 离线成员入会不提供电话呼叫功能
     */
    open fun getOfflineCallActionListener(): IAMUIClientCallListener? {
        // Null means offline members get no phone-call action.
        return null
    }

    /**
     * Item Sort Compare
     * @return comparator
     */
    open fun getItemSortComparator(): Comparator<IAMUIListItem>? {
        // A new comparator is built on each call, using the host-enabled flag as read at that
        // moment.
        return AMUIDefaultMemberListController.AMUIMemberListItemSortComparator(AMUIConfigCenter.isHostEnabled())
    }

    /**
     * bind Bar
     */
    open fun bindBarItem(
        context: Context,
        viewHolder: RecyclerView.ViewHolder,
        viewType: Int,
        totalCount: Int,
        onlineCounts: Int,
        offlineCounts: Int,
    ) {
        // Passes this so the default binding can call back into overridden members of this
        // controller.
        AMUIDefaultMemberListController.bindBarItemDefault(
            context,
            viewHolder,
            viewType,
            totalCount,
            onlineCounts,
            offlineCounts,
            this
        )
    }

    /**
     * bind client item, dispatched by online state
     */
    open fun bindClientItem(
        context: Context,
        viewHolder: RecyclerView.ViewHolder,
        client: AMSDKMeetingClient
    ) {
        // Offline clients show the offline action only when the current user has host permission.
        // Online clients always get false.
        if (client.isOnline) {
            // Reads clientClickListener at bind time. It may be null when no listener has been
            // set.
            bindOnlineClient(context, viewHolder, client, clientClickListener)
        } else {
            bindOfflineClient(
                context,
                viewHolder,
                client,
                hasHostPermission(),
                clientClickListener
            )
        }
    }

    /**
     * bind offline client
     */
    open fun bindOfflineClient(
        context: Context,
        viewHolder: RecyclerView.ViewHolder,
        client: AMSDKMeetingClient,
        showOfflineAction: Boolean,
        listener: IAMUIClientClickListener?
    ) {
        AMUIDefaultMemberListController.bindClientItemDefault(
            context,
            viewHolder,
            client,
            showOfflineAction,
            listener,
            this
        )
    }

    /**
     * bind online client
     */
    open fun bindOnlineClient(
        context: Context,
        viewHolder: RecyclerView.ViewHolder,
        client: AMSDKMeetingClient,
        listener: IAMUIClientClickListener?
    ) {
        AMUIDefaultMemberListController.bindClientItemDefault(
            context,
            viewHolder,
            client,
            false,
            listener,
            this
        )
    }

    /**
     * events when notify item change
     */
    open fun needUpdateItemStatus(event: AMSDKStatusEvent): Boolean {
        return AMUIDefaultMemberListController.needUpdateItemStatusDefault(event)
    }

    /**
     * get Item view holder
     * @return
     */
    open fun getViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return AMUIDefaultMemberListController.getViewHolderDefault(inflater, parent, viewType)
    }

    /**
     * callback when click items
     */
    var clientClickListener: IAMUIClientClickListener? = null

    fun hasHostPermission(): Boolean {
        return AMUIConfigCenter.hasHostPermission()
    }

    fun isHostEnabled(): Boolean {
        return AMUIConfigCenter.isHostEnabled()
    }

    interface IAMUIClientCallListener {
        fun callClient(view: View, client: AMSDKMeetingClient?)
    }

    /**
     * The three view types must stay distinct: one client-item type and two bar types, online and
     * offline.
     */
    companion object {
        /**
         * view type for on line client item view
         */
        const val VIEW_TYPE_CLIENT_ITEM: Int = 1

        /**
         * view type for on line client item label bar view
         */
        const val VIEW_TYPE_BAR_ONLINE: Int = 2

        /**
         * view type for off line client item label bar view
         */
        const val VIEW_TYPE_BAR_OFFLINE: Int = 3
    }
}
