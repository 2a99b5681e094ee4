/*
 * Shows one icon per home tool in a RecyclerView, inflating home_tools_list_item for each entry in
 * data and loading its image from iconUrl.
 */
package com.taobao.daldafen.desktop.tools.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.tools.inflate
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import com.taobao.daldafen.desktop.tools.data.HomeToolsInfoListDTO

class HomeToolsListAdapter(
    private val context: Context,
    private val data: List<HomeToolsInfoListDTO.ToolsModel>,
): RecyclerView.Adapter<HomeToolsListAdapter.IconView>(){

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: IconView, position: Int) {
        // A null iconUrl hides the image; otherwise it is made visible again, since a recycled
        // holder may have been hidden, and the URL is loaded.
        if (data.get(position).iconUrl === null){
            holder.icon.visibility = View.GONE
        } else {
            holder.icon.visibility = View.VISIBLE
            holder.icon.loadNetUrl(data.get(position).iconUrl!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconView {
        return IconView(parent)
    }

    override fun getItemCount(): Int {
       return data.size
    }

    /**
     * Holds the inflated item view and its single icon ImageView.
     */
    class IconView(parent: ViewGroup
    ): RecyclerView.ViewHolder(inflate(parent.context, R.layout.home_tools_list_item, parent, false)) {
        val icon: ImageView = itemView.findViewById(R.id.tools_icon)
    }
}
