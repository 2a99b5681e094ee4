/*
 * Keeps the grid's tiles in step with meetingClients. Each add, remove or join goes through
 * onClientsChanged, which sorts, picks the grid shape again and redraws every tile. Clients are
 * matched by uuid, so adding one already present only refreshes its tile. After a tile is bound,
 * the collection decides whether that client's video is decoded, and page changes and pauses are
 * passed on to it as well.
 */
package com.alibaba.alimeeting.uisdk.detail.renders

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIPageRecyclerView
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIPagerGridLayoutManager
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.render.AMSDKEglBase

/**
 * The render grid of the meeting page: one tile per client of meetingClients, pages of up to
 * AMUIGridMeetingClients.ITEM_PER_PAGE tiles. The grid shape follows the client count: one tile
 * alone, two side by side, up to four in 2x2, more in 3x3.
 */
internal class AMUIRenderListAdapter(
    private val context: Context,
    private val eglBase: AMSDKEglBase,
    private val layoutManager: AMUIPagerGridLayoutManager,
    private val recyclerView: AMUIPageRecyclerView,
    private val meetingClients: AMUIGridMeetingClients
) : AMUIBaseRenderAdapter() {

    private var clickListener: IAMUIRenderItemClickListener? = null

    /**
     * Rows and columns start at 1x1 and change only in updateSpanCount.
     */
    private var rows = 1

    private var columns = 1

    private val holders = mutableSetOf<AMUIRenderHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AMUIRenderHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_cloud_meeting_render_item, parent, false)
        return AMUIRenderHolder(view, AMUIRenderLayoutHelper(view)).also { holders.add(it) }
    }

    override fun onBindViewHolder(holder: AMUIRenderHolder, position: Int) {
        val client = meetingClients.get(position)
        holder.setClient(context, client, itemCount, meetingClients.isRenderItemVisible(position), eglBase, clickListener)
        // Runs after the bind, for the same position, so decoding follows the tile just shown.
        meetingClients.checkEnableClientVideoDecoding(client, position)
    }

    override fun onViewRecycled(holder: AMUIRenderHolder) {
        super.onViewRecycled(holder)
        // The holder is released as it leaves use, before it can be bound to another client.
        holder.release()
    }

    override fun getItemCount(): Int = meetingClients.getSize()

    override fun onVisiblePageChanged(lastPageIndex: Int, newPageIndex: Int) {
        meetingClients.handleVideoStatusForPageChange(lastPageIndex, newPageIndex)
    }

    override fun updateClient(client: AMSDKMeetingClient, checkVideo: Boolean) {
        val index = meetingClients.indexOfClient(client.uuid)
        // A client not in the grid has no tile, so nothing is redrawn.
        if (index < 0) {
            return
        }
        if (checkVideo) {
            meetingClients.checkEnableClientVideoDecoding(client, index)
        }
        notifyItemChanged(index)
    }

    override fun addClient(client: AMSDKMeetingClient) {
        // If the uuid is already present, only that tile is refreshed, with updateClient's default
        // checkVideo; there is no new sort.
        if (meetingClients.indexOfClient(client.uuid) >= 0) {
            updateClient(client)
            return
        }
        meetingClients.add(client)
        onClientsChanged()
    }

    override fun addClients(clients: List<AMSDKMeetingClient>) {
        var changed = false
        clients.forEach {
            if (meetingClients.indexOfClient(it.uuid) < 0) {
                meetingClients.add(it)
                changed = true
            }
        }
        // If at least one client was new, the list is sorted and reshaped; if all were present,
        // every tile is still redrawn, but the order stays as it was.
        if (changed) {
            onClientsChanged()
        } else {
            notifyDataSetChanged()
        }
    }

    override fun removeClients(clients: List<AMSDKMeetingClient>) {
        // Matches by uuid and takes the instance the collection holds, so removal works even when
        // the caller passes a different object for the same client.
        val present = clients.mapNotNull { client ->
            val index = meetingClients.indexOfClient(client.uuid)
            if (index >= 0) meetingClients.get(index) else null
        }
        // If none of the clients are present, there is no sort and no redraw.
        if (present.isEmpty()) {
            return
        }
        meetingClients.removeClients(present)
        onClientsChanged()
    }

    override fun removeClient(client: AMSDKMeetingClient) {
        removeClients(listOf(client))
    }

    override fun setRenderListClickListener(clickListener: IAMUIRenderItemClickListener) {
        this.clickListener = clickListener
    }

    override fun updateSpanCount() {
        val count = itemCount
        val newRows: Int
        val newColumns: Int
        // For example, 0 or 1 clients gives 1x1, 2 gives 1x2, 3 or 4 give 2x2, and 5 or more give
        // 3x3.
        when {
            count <= 1 -> {
                newRows = 1
                newColumns = 1
            }
            count == 2 -> {
                newRows = 1
                newColumns = 2
            }
            count <= 4 -> {
                newRows = 2
                newColumns = 2
            }
            else -> {
                newRows = 3
                newColumns = 3
            }
        }
        // The layout manager gets a new page size only when the shape changes, not on every
        // update.
        if (newRows != rows || newColumns != columns) {
            rows = newRows
            columns = newColumns
            layoutManager.setPageSize(rows, columns)
        }
    }

    override fun onPageResume() {
        notifyDataSetChanged()
    }

    override fun onPagePause() {
        // Pausing turns off video for the current page only; resuming just redraws, and each bind
        // then calls checkEnableClientVideoDecoding again.
        meetingClients.changeCurrentPageVideoStatus(false)
    }

    override fun onMeetingJoined() {
        onClientsChanged()
    }

    override fun getClientIndex(client: AMSDKMeetingClient): Int = meetingClients.indexOfClient(client.uuid)

    override fun curRenderRow(): Int = rows

    override fun curRenderCol(): Int = columns

    @SuppressLint("NotifyDataSetChanged")
    private fun onClientsChanged() {
        // Sorting comes first so positions match the sorted order when the span count and the
        // redraw read them; requestLayout then applies any new page size.
        meetingClients.sort()
        updateSpanCount()
        notifyDataSetChanged()
        recyclerView.requestLayout()
    }
}
