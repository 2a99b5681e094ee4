/*
 * Lays out the more-actions menu as a fixed list of two or three sections. The action plugin grid
 * comes first, then an optional host-manager section, then meeting configs. Item count and view
 * type both use the same host check (host enabled and host permission), so the two must stay in
 * step. Each holder fills itself through setUp() when bound, and plugin cells are released when
 * recycled.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.icbu.app.seller.R

internal class AMUIMoreActionMenusAdapter(private val context: Context, private val pluginActionDelegate: IAMUIPluginClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_ACTION_PLUGIN = 11
        const val TYPE_ACTION_HOST_MANAGER = 12
        const val TYPE_MEETING_CONFIG = 13
    }

    /**
     * Example: when the host check passes, position 1 is the host manager and position 2 is the
     * config. When it fails, position 1 is the config. Any other position falls back to the plugin
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (AMUIConfigCenter.isHostEnabled() && AMUIConfigCenter.hasHostPermission()) {
            when (position) {
                0 -> TYPE_ACTION_PLUGIN
                1 -> TYPE_ACTION_HOST_MANAGER
                2 -> TYPE_MEETING_CONFIG
                else -> TYPE_ACTION_PLUGIN
            }
        } else {
            when (position) {
                0 -> TYPE_ACTION_PLUGIN
                1 -> TYPE_MEETING_CONFIG
                else -> TYPE_ACTION_PLUGIN
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {

            TYPE_ACTION_HOST_MANAGER -> {
                AMUIHostPermissionSettingsViewHolder(
                        LayoutInflater.from(context)
                                .inflate(R.layout.layout_cloud_meeting_more_action_host_manager, parent, false))
            }

            TYPE_MEETING_CONFIG -> {
                AMUIMeetingConfigSettingsViewHolder(
                        LayoutInflater.from(context)
                                .inflate(R.layout.layout_cloud_meeting_more_action_meeting_configs, parent, false))
            }
            else -> {
                // Any type not matched above, including TYPE_ACTION_PLUGIN, builds the plugin
                // cell, which receives the click delegate.
                AMUIActionPluginsCellViewHolder(
                        LayoutInflater.from(context)
                                .inflate(R.layout.layout_cloud_meeting_more_action_cell_plugins, parent, false), pluginActionDelegate)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (AMUIConfigCenter.isHostEnabled() && AMUIConfigCenter.hasHostPermission()) {
            3
        } else {
            2
        }
    }

    /**
     * Binding ignores position; each holder type reads its own state in setUp().
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is AMUIHostPermissionSettingsViewHolder) {
            viewHolder.setUp()
        } else if (viewHolder is AMUIActionPluginsCellViewHolder) {
            viewHolder.setUp()
        } else if (viewHolder is AMUIMeetingConfigSettingsViewHolder) {
            viewHolder.setUp()
        }
    }

    /**
     * Only plugin cells are released here; other holders are left as they are.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is AMUIActionPluginsCellViewHolder) {
            holder.release()
        }
    }
}
