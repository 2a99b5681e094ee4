/*
 * Shows one row per tool, with its icon and title, and switches behaviour on the public status
 * field. In EDIT mode a tap asks the registered listener to delete that tool; otherwise a tap
 * follows the tool's action string. Drag callbacks swap entries in the backing list itself and
 * hand the whole reordered list to the listener. A change to status only reaches rows bound
 * afterwards, so callers must trigger a rebind; setData swaps in a new list and redraws every row.
 */
package com.taobao.daldafen.desktop.tools.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.inflate
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump
import com.taobao.daldafen.desktop.tools.data.HomeToolsInfoListDTO
import com.taobao.daldafen.desktop.tools.view.ItemDragTouchHelper
import java.util.Collections

class HomeToolsShowAdapter(
    var status: AllToolsStatus,
    private var homeToolsData: List<HomeToolsInfoListDTO.ToolsModel>
) :
    RecyclerView.Adapter<HomeToolsShowAdapter.ToolsHolder>(), ItemDragTouchHelper {
    /**
     * Receives delete and reorder events; it stays null until setItemEditAddListener is called.
     */
    private var itemChange: ItemEditAddListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolsHolder {
        return ToolsHolder(parent)
    }

    override fun getItemCount(): Int = homeToolsData.size

    override fun onBindViewHolder(holder: ToolsHolder, position: Int) {
        // Tracking data uses the 1-based position, so the first row is reported as "1".
        if (status == AllToolsStatus.EDIT) {
            holder.editIcon.visibility = View.VISIBLE
            holder.itemView.bindTrackInfo(
                "page_tool",
                "deleteTool",
                "${position + 1}",
                hashMapOf("id" to homeToolsData[position].toolId)
            )
            // The lambda reads the current adapter position, so the checks stop it indexing
            // past the list once items have been removed.
            holder.itemView.setOnClickListener { v ->
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION && pos < homeToolsData.size) {
                    // RecyclerView requires the backing list to have shrunk by one before
                    // notifyItemRemoved. This method does not remove the entry itself, so
                    // deleteItem has to take the tool at pos out of this same list.
                    itemChange?.deleteItem(homeToolsData[pos].toolId, pos)
                    notifyItemRemoved(pos)
                    // Rebinds the rows from the removed position onward so their bound data
                    // reflects the shifted positions.
                    notifyItemRangeChanged(pos, homeToolsData.size)
                    v.bindViewOnClick()
                }
            }
        } else {
            holder.editIcon.visibility = View.GONE
            holder.itemView.bindTrackInfo(
                "page_tool",
                "goDetail",
                "${position + 1}",
                hashMapOf("id" to homeToolsData[position].toolId)
            )
            // In normal mode a tap opens the tool through its action string, again guarded against
            // stale or out-of-range positions.
            holder.itemView.setOnClickListener { v ->
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION && pos < homeToolsData.size) {
                    homeToolsData[pos].action.schemaStrJump()
                    v.bindViewOnClick()
                }
            }
        }
        // A null URL clears the image. Without this, a recycled holder would keep showing the icon
        // of the tool it showed before.
        val iconUrl = homeToolsData[position].iconUrl
        if (iconUrl != null) {
            holder.imageView.loadNetUrl(iconUrl)
        } else {
            holder.imageView.setImageDrawable(null)
        }
        holder.title.text = homeToolsData[position].title
    }

    /**
     * Returns the live list, so it already holds any order made by drags.
     */
    fun getHomeData() = homeToolsData

    override fun onItemMove(
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) {
        val from: Int = source.adapterPosition
        val to: Int = target.adapterPosition
        // Only the upper bound is checked here; both positions must index the current list.
        if (from < homeToolsData.size && to < homeToolsData.size) {
            // Swaps the two entries in place; a move from 2 to 3 exchanges the tools at indices 2
            // and 3. The full list then goes to the listener so it can keep the new order.
            Collections.swap(homeToolsData, from, to)
            itemChange?.moveItem(homeToolsData)
            notifyItemMoved(from, to)
            source.itemView.bindTrackInfo(
                "page_tool",
                "deleteTool",
                "${from + 1}",
                mapOf("fromId" to homeToolsData[from].toolId, "toId" to homeToolsData[to].toolId)
            )
            source.itemView.bindViewOnClick()
        }
        // Undoes the enlargement from onItemSelect whether or not the swap happened.
        onItemClear(source)
    }

    override fun onItemSelect(source: RecyclerView.ViewHolder) {
        // The dragged row is drawn 1.2 times its size until onItemClear resets it.
        source.itemView.scaleX = 1.2f
        source.itemView.scaleY = 1.2f
    }

    override fun onItemClear(source: RecyclerView.ViewHolder) {
        source.itemView.scaleX = 1f
        source.itemView.scaleY = 1f
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<HomeToolsInfoListDTO.ToolsModel>) {
        // Replaces the reference, so later swaps and deletes work on this new list.
        this.homeToolsData = data
        notifyDataSetChanged()
    }

    fun setItemEditAddListener(listener: ItemEditAddListener) {
        this.itemChange = listener
    }


    /**
     * Callbacks for edit actions: deleteItem gets the tool id and its row index, and moveItem gets
     * the list after each swap.
     */
    interface ItemEditAddListener {
        fun deleteItem(toolId: String, index: Int)
        fun moveItem(data: List<HomeToolsInfoListDTO.ToolsModel>)
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    class ToolsHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.context.inflate(R.layout.tools_rv_item, parent, false)) {
        val imageView: ImageView = itemView.findViewById(R.id.ic_item)
        val editIcon: ImageView = itemView.findViewById(R.id.ic_item_edit)
        val title: TextView = itemView.findViewById(R.id.title_item_tool)

        init {
            editIcon.setImageDrawable(parent.context.getDrawable(R.drawable.ic_tools_delete))
            // The delete badge starts hidden and is shown only when the row is bound in EDIT mode.
            editIcon.visibility = View.GONE
        }
    }
}
