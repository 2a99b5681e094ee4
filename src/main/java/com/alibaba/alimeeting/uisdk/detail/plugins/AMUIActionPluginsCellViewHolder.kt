/*
 * Row that hosts the horizontal action menu. setUp adds item spacing, then builds the menu adapter
 * from the navigation bar manager singleton and attaches it with a horizontal LinearLayoutManager.
 * notifyItemsChanged rebinds every item after that. release drops this holder's click delegate.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.alimeeting.uisdk.detail.widget.AMUINavigationBarManager
import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.icbu.app.seller.R

/**
 * 汇聚菜单View定于
 */
internal class AMUIActionPluginsCellViewHolder(itemView: View,
                                               private var pluginActionDelegate: IAMUIPluginClickListener?
) : RecyclerView.ViewHolder(itemView) {

    fun notifyItemsChanged() {
        // Does nothing until setUp has created the adapter.
        pluginAdapter?.notifyDataSetChanged()
        itemView.findViewById<RecyclerView>(R.id.actionMenus).invalidate()
    }

    private var pluginAdapter: AMUIActionMenuAdapter? = null

    fun setUp() {
        itemView.context.apply {
            itemView.findViewById<RecyclerView>(R.id.actionMenus).addItemDecoration(
                AMUIActionIconMenuDecoration(12.toPx(this))
            )
            // With no manager instance, no adapter or layout manager is attached and the menu
            // stays empty.
            AMUINavigationBarManager.instance()?.let { manager ->
                pluginAdapter = pluginAdapter ?: AMUIActionMenuAdapter(this, manager, pluginActionDelegate)
                itemView.findViewById<RecyclerView>(R.id.actionMenus).adapter = pluginAdapter
                itemView.findViewById<RecyclerView>(R.id.actionMenus).layoutManager =
                    LinearLayoutManager(
                        this,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
            }
        }
    }

    fun release() {
        // Clears only this holder's copy of the delegate. An adapter that is already built keeps
        // its own reference to the listener.
        pluginActionDelegate = null
    }
}
