/*
 * Renders the view-more tile that closes the short video strip and tags it for tracking with a
 * fixed index of one.
 */
package com.taobao.daldafen.desktop.headline.holder.shortvideo

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineShortVideoCardVO
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.inflate
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump

class HeadlineViewMoreVH(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.context.inflate(R.layout.headline_view_more_item, parent, false)
) {
    fun bindViewData(cardVO: HeadlineShortVideoCardVO, position: Int) {
        itemView.run {
            bindTrackInfo("page_headline", "card_shortvideo_more", "1")
            setOnClickListener {
                // The tap opens a short video page through a schema link. The link carries the
                // course code of the entry bound here, which the adapter supplies as the list's
                // last entry.
                schemaStrJump("enalibaba://supplier_educator_short_video?courseCode=${cardVO.courseCode}")
                bindViewOnClick()
            }
        }
    }
}
