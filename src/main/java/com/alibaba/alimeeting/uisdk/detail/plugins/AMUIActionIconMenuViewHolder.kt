/*
 * Binds one action plugin to a menu cell, showing its title, icon and two badges, and passes cell
 * clicks to a listener. setUp reads the plugin's config and caches the plugin and the listener.
 * onClick reports only while both are set. release clears both, so a recycled cell stops reporting
 * clicks until it is bound again.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.icbu.app.seller.R

/**
 * 汇聚菜单条目
 */
internal class AMUIActionIconMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {
    private var curPlugin: IAMUIActionPlugin? = null
    private var curListener: IAMUIPluginClickListener? = null
    fun setUp(plugin: IAMUIActionPlugin?, listener: IAMUIPluginClickListener?) {
        curPlugin = plugin
        curListener = listener
        plugin?.apply {
            val context = itemView.context
            // If there is no plugin or no config, the cell keeps the title, icon and badges from
            // its previous binding.
            getPluginConfig(context)?.run {
                itemView.findViewById<TextView>(R.id.menuTitle).text = title
                // An iconRes of -1 means no icon. INVISIBLE, unlike GONE, keeps the icon's layout
                // space.
                if (iconRes == -1) {
                    itemView.findViewById<ImageView>(R.id.menuIcon).visibility = View.INVISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.menuIcon)
                        .setBackgroundResource(iconRes)
                    itemView.findViewById<ImageView>(R.id.menuIcon).visibility = View.VISIBLE
                }
                // The flag badge and the text badge are set independently, so both can show at
                // once.
                if (badgeFlag) {
                    itemView.findViewById<ImageView>(R.id.menuBadgeFlag).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.menuBadgeFlag).visibility = View.GONE
                }

                // Null or empty badge text hides the text badge.
                if (TextUtils.isEmpty(badge)) {
                    itemView.findViewById<TextView>(R.id.menuBadge).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.menuBadge).text = badge
                    itemView.findViewById<TextView>(R.id.menuBadge).visibility = View.VISIBLE
                }
            }
        }
        itemView.setOnClickListener(this)
    }

    fun release() {
        curPlugin = null
        curListener = null
    }

    override fun onClick(v: View?) {
        curPlugin?.apply {
            curListener?.onPluginClicked(this, itemView)
        }
    }
}
