/*
 * Displays reminder messages in a RecyclerView, picking a text or image card for each item by
 * whether its image list is present. Pages are appended through addAll, single rows are removed
 * through deleteItem, and everything can be cleared. Binding fills the card, attaches tracking
 * info and wires the click handlers. One registered listener receives both click and long-click
 * callbacks, and a tap also follows the item's action url.
 */
package com.taobao.daldafen.desktop.msgbox.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump
import com.taobao.daldafen.desktop.msgbox.data.MsgBoxRemindDTO
import com.taobao.daldafen.desktop.msgbox.view.MsgImageVH
import com.taobao.daldafen.desktop.msgbox.view.MsgTextVH
import java.text.DateFormat

class RemindMsgListAdapter(private var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class MsgType(val value: Int) {
        ItemText(0),
        ItemImage(1)
    }

    private var listener: OnItemChangeListener? = null

    private val items = ArrayList<MsgBoxRemindDTO.Item>()

    interface OnItemChangeListener {
        fun onItemClick(data: MsgBoxRemindDTO.Item)
        fun onItemLongClick(data: MsgBoxRemindDTO.Item, position: Int)
    }

    /**
     * Appends a page and assumes the list already held pageSize * page items; e.g. pageSize 20,
     * page 2, 40 existing and 20 new gives an insert at 40 of 60 - 40 = 20 rows.
     */
    fun addAll(newItems: MsgBoxRemindDTO) {
        val oldIdx = newItems.pageSize * newItems.page
        items.addAll(newItems.items)
        notifyItemRangeInserted(oldIdx, items.size - oldIdx)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearDataList() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Rebinding every row from the removed position onward refreshes the position captured by each
     * later row's long-click handler, which would otherwise point one past its item.
     */
    fun deleteItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, items.size)
    }

    /**
     * Any item with a non-null image list gets the image card, even if that list is empty.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].imgList != null) {
            MsgType.ItemImage.value
        } else {
            MsgType.ItemText.value
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataItem = items[position]
        if (holder is MsgTextVH) {
            holder.title.text = dataItem.title
            holder.subTitle.text = dataItem.content
            holder.time.text = DateFormat.getInstance().format(dataItem.sendTime)
            val hasRead = dataItem.hasRead //false表示未读
            holder.reddot.visibility = if (!hasRead) View.VISIBLE else View.GONE
            holder.ignore.visibility = View.GONE
            holder.tabFrom.text = context.getText(R.string.message_notice)
        } else if (holder is MsgImageVH) {
            holder.title.text = dataItem.title
            holder.subTitle.text = dataItem.content
            holder.time.text = DateFormat.getInstance().format(dataItem.sendTime)
            // Only the first image is shown; an empty list leaves the image view untouched.
            if (items[position].imgList.size > 0) {
                val picUrl = items[position].imgList[0]
                holder.msgImage.loadNetUrl(picUrl)
            }
            val hasRead = dataItem.hasRead //false表示未读
            holder.reddot.visibility = if (!hasRead) View.VISIBLE else View.GONE
            holder.ignore.visibility = View.GONE
            holder.tabFrom.text = context.getText(R.string.message_notice)
        }

        // Tracking attributes carry the card title and jump url, with a null url sent as an empty
        // string.
        holder.itemView.bindTrackInfo(
            pageName = "page_msgbox",
            spmC = "card",
            spmD = "1",
            args = mapOf(
                "isNotice" to "true",  // 平台通知
                "category" to "east", // 分组名称
                "title" to dataItem.title, // 卡片标题
                "url" to (dataItem.action.url ?: ""), // 卡片二跳链接
                "topic" to "east", // 小类Topic
            )
        )

        // Returning true consumes the long press, so the click handler does not also fire.
        holder.itemView.setOnLongClickListener {
            listener?.onItemLongClick(dataItem, position)
            return@setOnLongClickListener true
        }
        // A tap jumps to the action url, notifies the listener, then hides the red dot on this
        // view only; the item's hasRead flag is not changed here.
        holder.itemView.setOnClickListener {
            schemaStrJump(dataItem.action.url ?: "")
            listener?.onItemClick(dataItem)
            if (holder is MsgTextVH) {
                holder.reddot.visibility = View.GONE
            } else if (holder is MsgImageVH) {
                holder.reddot.visibility = View.GONE
            }
            holder.itemView.bindViewOnClick(clickJump = true)
        }
    }

    /**
     * Every view type other than text, not just the image value, inflates the image card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == MsgType.ItemText.value) {
            val inflaterView =
                LayoutInflater.from(parent.context).inflate(R.layout.msg_text_item, parent, false)
            MsgTextVH(inflaterView)
        } else {
            val inflaterView =
                LayoutInflater.from(parent.context).inflate(R.layout.msg_image_item, parent, false)
            MsgImageVH(inflaterView)
        }
    }

    /**
     * Despite the name, this listener also receives plain item clicks.
     */
    fun setOnItemLongClickListener(listener: OnItemChangeListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
