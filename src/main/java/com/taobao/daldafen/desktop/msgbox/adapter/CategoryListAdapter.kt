/*
 * Shows one row per message category with its name and an unread badge, and reports row clicks by
 * position to a listener. A caller stores the list with setData and the listener with
 * setOnItemClickListener. Binding reads the list by position. Each click calls the listener first
 * and then bindViewOnClick on the row.
 */
package com.taobao.daldafen.desktop.msgbox.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.msgbox.data.CategoryListInfo

class CategoryListAdapter : RecyclerView.Adapter<CategoryListAdapter.CategoryItemHolder>() {
    private var mList: List<CategoryListInfo>? = null
    private var listener: OnItemClickListener? = null
    /**
     * This only swaps the reference and notifies nothing, so visible rows change only when the
     * adapter is next notified or rebound. A null list gives zero rows and makes every bind return
     * early.
     */
    fun setData(data: List<CategoryListInfo>?) {
        mList = data
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryItemHolder {
        return CategoryItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_category_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CategoryItemHolder, position: Int) {
        val data = mList?.get(position) ?: return
        holder.title.text = data.chineseName
        // A count of zero or below hides the badge; a count of 3, for example, shows the text "3".
        if (data.unReadCount <= 0) {
            holder.unRead.visibility = View.GONE
        } else {
            holder.unRead.visibility = View.VISIBLE
            holder.unRead.text = data.unReadCount.toString()
        }
        val view = holder.itemView
        // Tracking receives needNotice as text, such as "true", together with the category's
        // display name.
        view.bindTrackInfo("page_msgbox", "clicksheet", "1", mapOf("isNotice" to data.needNotice.toString(), "category" to data.chineseName))
        view.setOnClickListener {
            // The position is the one captured at bind time, and the listener runs before the
            // click is passed to bindViewOnClick.
            listener?.onItemClick(position)
            view.bindViewOnClick()
        }
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    class CategoryItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.category_title)
        val unRead: TextView = itemView.findViewById(R.id.category_reddot)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
