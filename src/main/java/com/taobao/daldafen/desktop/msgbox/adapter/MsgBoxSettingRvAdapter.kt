/*
 * Lists message categories with one switch each, so the user can turn notices on or off per
 * category. setData replaces the whole list from a TabListDTO and redraws every row. Each toggle
 * goes first to bindTrackInfo and bindViewOnClick, then to the listener with the new state, the
 * category's name and the row position.
 */
package com.taobao.daldafen.desktop.msgbox.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.msgbox.data.TabListDTO

class MsgBoxSettingRvAdapter : RecyclerView.Adapter<MsgBoxSettingRvAdapter.SettingViewHolder>() {
    private val mList = mutableListOf<TabListDTO.TabData>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: TabListDTO) {
        // Clearing before adding makes each setData call replace the rows rather than append to
        // them, so repeated calls never duplicate categories.
        mList.clear()
        mList.addAll(list.result)
        notifyDataSetChanged()
    }

    /**
     * listener of item click
     */
    private var listener: OnItemClickListener? = null

    /**
     * set OnItemClickListener
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        return SettingViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_mc_msgbox_setting_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        val data = mList[position]
        holder.title.text = data.chineseName
        // On a recycled holder, setting isChecked below would otherwise run the previous row's
        // listener and report a change the user never made.
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.isChecked = data.needNotice
        // Here isChecked and holder.switch.isChecked hold the same new state. The name, not the
        // displayed chineseName, goes to tracking and to the listener as the topic.
        holder.switch.setOnCheckedChangeListener { _, isChecked ->
            holder.switch.bindTrackInfo(
                "page_msgbox_setting",
                "category_notice",
                "1",
                mapOf(
                    "isNotice" to holder.switch.isChecked.toString(),
                    "category" to data.name
                )
            )
            holder.switch.bindViewOnClick(false)
            // With no listener set, a toggle still flips the switch and is tracked, but nothing
            // else learns of it.
            listener?.onItemClick(isChecked,data.name,position)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val switch: SwitchCompat = itemView.findViewById(R.id.category_switch)
    }

    /**
     * listener of notice switch changes
     */
    interface OnItemClickListener {
        fun onItemClick(isChecked: Boolean, topic: String, position: Int)
    }
}
