/*
 * Adapter for the action menu. It keeps no list of its own and reads the item count and each
 * plugin by position from the navigation bar manager, so callers must notify it when that
 * manager's plugins change.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.alimeeting.uisdk.detail.widget.AMUINavigationBarManager
import com.alibaba.icbu.app.seller.R

/**
 * 汇聚菜单Adapter
 */
internal class AMUIActionMenuAdapter(
    val context: Context,
    val navigationManager: AMUINavigationBarManager,
    val listener: IAMUIPluginClickListener? = null
) : RecyclerView.Adapter<AMUIActionIconMenuViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AMUIActionIconMenuViewHolder {
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.layout_cloud_meeting_action_menu_item_with_icon, parent, false
        )
        return AMUIActionIconMenuViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return navigationManager.pluginSize()
    }

    override fun onBindViewHolder(holder: AMUIActionIconMenuViewHolder, position: Int) {
        // Every cell gets the adapter's one shared listener. If getPlugin yields null, the cell
        // keeps its old visuals and ignores clicks.
        holder.setUp(navigationManager.getPlugin(position), listener)
    }

    override fun onViewRecycled(holder: AMUIActionIconMenuViewHolder) {
        super.onViewRecycled(holder)
        // Drops the plugin and listener references held by cells sitting in the recycle pool.
        holder.release()
    }
}
