/*
 * Lays out a horizontal strip of short video cards in which the final entry is drawn as a
 * view-more tile instead of a card. Both holder types are bound with the list entry at their own
 * position, so the tile receives the last video's data.
 */
package com.taobao.daldafen.desktop.headline.holder.shortvideo

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineShortVideoVO

class HeadlineShortVideoAdapter(val data: HeadlineShortVideoVO) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeadlineShortVideoCardVH) {
            holder.bindViewData(data.shortVideoList[position], position)
        } else if (holder is HeadlineViewMoreVH) {
            holder.bindViewData(data.shortVideoList[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_CARD) {
            HeadlineShortVideoCardVH(parent)
        } else {
            HeadlineViewMoreVH(parent)
        }
    }

    override fun getItemCount(): Int {
        return data.shortVideoList.size
    }

    override fun getItemViewType(position: Int): Int {
        // With one entry, the only item is the view-more tile. With an empty list there are no
        // items, so -1 is never requested.
        return if (position == data.shortVideoList.size - 1) {
            TYPE_MORE
        } else {
            TYPE_CARD
        }
    }

    companion object {
        const val TYPE_CARD = 1
        const val TYPE_MORE = 2
    }
}
