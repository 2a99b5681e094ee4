/*
 * Caches the views of a message row that shows an image. It has the same fields and ids as the
 * other row holders, so the row layout must contain every one of them, msg_img included.
 */
package com.taobao.daldafen.desktop.msgbox.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.icbu.app.seller.R

class MsgImageVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var reddot: FrameLayout = itemView.findViewById(R.id.red_dot)

    /**
     * The views are found once per holder and reused each time it is rebound. A view of the wrong
     * type fails on the cast here.
     */
    var title: TextView = itemView.findViewById<View>(R.id.item_title) as TextView
    var subTitle: TextView = itemView.findViewById<View>(R.id.item_sub_title) as TextView
    var tabFrom: TextView = itemView.findViewById<View>(R.id.tab_title) as TextView
    var time: TextView = itemView.findViewById<View>(R.id.item_time) as TextView
    var ignore: ImageView = itemView.findViewById<View>(R.id.ic_ignore) as ImageView
    var msgImage: ImageView = itemView.findViewById<View>(R.id.msg_img) as ImageView
}
