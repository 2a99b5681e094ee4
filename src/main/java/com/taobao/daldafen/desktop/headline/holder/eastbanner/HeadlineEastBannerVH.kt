/*
 * Binds a single banner image card in the headline feed. A blank image URL hides the whole root
 * and stops there; otherwise the image is shown, tracked and made clickable. Every bind that shows
 * the banner reports an expose action to EastBannerRepo. Every tap reports a click action and then
 * follows the item's action schema.
 */
package com.taobao.daldafen.desktop.headline.holder.eastbanner

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.common.eastbanner.EastBannerRepo
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineEastBannerVO
import com.taobao.daldafen.desktop.headline.holder.FlowItemHolder
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HeadlineEastBannerVH(parent: ViewGroup) :
    FlowItemHolder<HeadlineEastBannerVO>(R.layout.layout_headline_east_banner, parent) {
    private val eastBannerRoot: FrameLayout =
        itemView.findViewById(R.id.headline_east_banner_root)
    private val eastBannerImg: ImageView =
        itemView.findViewById(R.id.headline_east_banner_img)

    private val pageName = "page_headline"

    override fun bindData(data: HeadlineEastBannerVO, channelId: String, position: Int) {

        // The root is only hidden, not removed, so the else branch must set it back to VISIBLE for
        // a recycled holder that an earlier blank item hid.
        if (data.imgUrl.isBlank()) {
            eastBannerRoot.visibility = View.GONE
            return
        } else {
            eastBannerRoot.visibility = View.VISIBLE
        }

        eastBannerImg.apply {
            bindTrackInfo(pageName, "eastBanner")
            loadNetUrl(data.imgUrl)
            setOnClickListener {

                // The click report runs in a fire-and-forget coroutine, so the jump below does not
                // wait for it to finish.
                GlobalScope.launch {
                    EastBannerRepo.submitTaskAction(data.taskId, "click", data.sceneId, data.traceInfo)
                }
                data.action.schemaStrJump()
            }
        }

        // This runs on every visible bind, so scrolling the same item back into view reports
        // expose again.
        GlobalScope.launch {
            EastBannerRepo.submitTaskAction(data.taskId, "expose", data.sceneId, data.traceInfo)
        }

    }
}
