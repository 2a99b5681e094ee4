/*
 * Builds an ordered list of sections for a "mine" page from one MineData snapshot and shows them
 * in a RecyclerView. The constructor fills dataList once, and addBannerData can later insert a
 * banner row and notify the adapter. getItemViewType asks each item for its view type,
 * onCreateViewHolder maps that number to a holder, and onBindViewHolder casts the item to the
 * class that holder expects. For that reason, each item's view type and the holder mapping must
 * agree. Window attach and detach callbacks are passed on only to the member-equity holder.
 */
package com.taobao.qianniu.desktop.mine.v4.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.taobao.daldafen.desktop.common.eastbanner.EastBannerMtopData
import com.taobao.daldafen.desktop.mine.v4.data.CgsStarLevelItemData
import com.taobao.daldafen.desktop.mine.v4.data.EastBannerData
import com.taobao.daldafen.desktop.mine.v4.data.EquityListItemData
import com.taobao.daldafen.desktop.mine.v4.data.ItemData
import com.taobao.daldafen.desktop.mine.v4.data.LoadFailedItemData
import com.taobao.daldafen.desktop.mine.v4.data.MemberEquityItemData
import com.taobao.daldafen.desktop.mine.v4.data.MineData
import com.taobao.daldafen.desktop.mine.v4.data.PropertyItemData
import com.taobao.daldafen.desktop.mine.v4.data.SellerFunctionItemData
import com.taobao.daldafen.desktop.mine.v4.data.StarLevelItemData
import com.taobao.daldafen.desktop.mine.v4.data.TaskListItemData
import com.taobao.daldafen.desktop.mine.v4.holder.CgsStarLevelItemHolder
import com.taobao.daldafen.desktop.mine.v4.holder.EastBannerItemHolder
import com.taobao.daldafen.desktop.mine.v4.holder.EquityListItemHolder
import com.taobao.daldafen.desktop.mine.v4.holder.LoadFailedItemHolder
import com.taobao.daldafen.desktop.mine.v4.holder.MemberEquityItemHolder
import com.taobao.daldafen.desktop.mine.v4.holder.PropertyItemHolder
import com.taobao.daldafen.desktop.mine.v4.holder.SellerFunctionItemHolder
import com.taobao.daldafen.desktop.mine.v4.holder.StarLevelItemHolder
import com.taobao.daldafen.desktop.mine.v4.holder.TaskListItemHolder

class PageListAdapter(data: MineData) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order; an item's index here is its adapter position.
     */
    private val dataList = mutableListOf<ItemData>()

    init {
        data.memberEquity?.let {
            dataList.add(MemberEquityItemData(it))
        }

        // cgsStarData takes priority over myStar. When both are set, only the CGS star row is
        // added, and myStar's equity and task lists are not shown.
        if (data.cgsStarData != null) {
            dataList.add(CgsStarLevelItemData(data.cgsStarData))
        } else if (data.myStar != null) {
            val myStar = data.myStar
            dataList.add(StarLevelItemData(myStar))

            // Equity and task rows are added only in the myStar branch, and only when their lists
            // are non-null and non-empty.
            myStar.equityList?.takeIf { it.isNotEmpty() }?.let {
                dataList.add(EquityListItemData(it))
            }

            myStar.taskList?.takeIf { it.isNotEmpty() }?.let {
                dataList.add(TaskListItemData(it, myStar.allTaskUrl))
            }
        }

        data.myProperty?.let {
            dataList.add(PropertyItemData(it))
        }

        data.sellerFunctionDTO?.let {
            dataList.add(SellerFunctionItemData(it))
        }

        // With no section present, a single load-failed row is shown. This keeps dataList
        // non-empty, so dataList.last() in addBannerData does not throw.
        if (dataList.isEmpty()) {
            dataList.add(LoadFailedItemData())
        }
    }

    // Inserts the banner before the property item, or at the end if there is none.
    fun addBannerData(data: EastBannerMtopData) {
        // A page showing the failure row gets no banner. That row is only ever added to an
        // otherwise empty list, so checking the last item is enough.
        if (dataList.last() is LoadFailedItemData) {
            return
        }

        // Example: for [member equity, star level, property, seller function] the property index
        // is 2, so the banner goes in at 2 and property moves to 3. With no property row, the
        // index becomes the list size and the banner is appended.
        var index = dataList.indexOfFirst { it is PropertyItemData }
        index = if (index == -1) dataList.size else index
        dataList.add(index, EastBannerData(data))
        notifyItemInserted(index)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only this holder type receives attach and detach notifications; the other holders do not
        // get them.
        if (holder is MemberEquityItemHolder) {
            holder.onAttached()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is MemberEquityItemHolder) {
            holder.onDetached()
        }
    }

    /**
     * The item at this position must be the class that the holder's bindData takes, or the cast
     * throws ClassCastException. A holder type not listed here is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = dataList[position]
        when (holder) {
            is MemberEquityItemHolder -> holder.bindData(data as MemberEquityItemData)
            is CgsStarLevelItemHolder -> holder.bindData(data as CgsStarLevelItemData)
            is StarLevelItemHolder -> holder.bindData(data as StarLevelItemData)
            is EquityListItemHolder -> holder.bindData(data as EquityListItemData)
            is TaskListItemHolder -> holder.bindData(data as TaskListItemData)
            is PropertyItemHolder -> holder.bindData(data as PropertyItemData)
            is SellerFunctionItemHolder -> holder.bindData(data as SellerFunctionItemData)
            is LoadFailedItemHolder -> holder.bindData(data as LoadFailedItemData)
            is EastBannerItemHolder -> holder.bindData(data as EastBannerData)
        }
    }

    /**
     * Any viewType not matched below falls back to LoadFailedItemHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                MemberEquityItemHolder(parent)
            }

            4 -> {
                StarLevelItemHolder(parent)
            }

            5 -> {
                EquityListItemHolder(parent)
            }

            1001 -> {
                CgsStarLevelItemHolder(parent)
            }

            3 -> {
                TaskListItemHolder(parent)
            }

            6 -> {
                PropertyItemHolder(parent)
            }

            7 -> {
                SellerFunctionItemHolder(parent)
            }

            8 -> {
                EastBannerItemHolder(parent)
            }

            else -> {
                LoadFailedItemHolder(parent)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The type is read from the item itself, so it stays correct after addBannerData shifts
     * positions.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList[position].getViewType()
    }
}
