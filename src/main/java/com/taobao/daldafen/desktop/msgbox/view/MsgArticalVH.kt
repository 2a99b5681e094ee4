/*
 * Holds the view lookups for one message row. Binding code can then reach the title, subtitle,
 * source tab, time, ignore icon, image and red-dot container without searching the layout again.
 */
package com.taobao.daldafen.desktop.msgbox.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.icbu.app.seller.R

class MsgArticalVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var reddot: FrameLayout = itemView.findViewById(R.id.red_dot)

    /**
     * Each lookup runs once, when the holder is built. The casts are non-null, so an id missing
     * from the row layout throws at construction.
     */
    var title: TextView = itemView.findViewById<View>(R.id.item_title) as TextView
    var subTitle: TextView = itemView.findViewById<View>(R.id.item_sub_title) as TextView
    var tabFrom: TextView = itemView.findViewById<View>(R.id.tab_title) as TextView
    var time: TextView = itemView.findViewById<View>(R.id.item_time) as TextView
    var ignore: ImageView = itemView.findViewById<View>(R.id.ic_ignore) as ImageView
    var msgImage: ImageView = itemView.findViewById<View>(R.id.msg_img) as ImageView
}
