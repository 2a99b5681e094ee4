/*
 * Binds one banner row: with no image URL the whole banner is collapsed, otherwise the image is
 * loaded and a click listener is set. When task id, scene id and trace info are all present, each
 * bind submits an "expose" action and each click submits a "click" action through EastBannerRepo
 * on GlobalScope. A click then passes the data's action string, if any, to schemaStrJump.
 */
package com.taobao.daldafen.desktop.mine.v4.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.common.eastbanner.EastBannerRepo
import com.taobao.daldafen.desktop.mine.v4.data.EastBannerData
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EastBannerItemHolder(val parent: ViewGroup) :
    ItemHolder<EastBannerData>(R.layout.mine_v4_east_banner, parent) {
    private val eastBannerRoot = itemView.findViewById<FrameLayout>(R.id.mine_v4_east_banner_root)
    private val eastBannerImg = itemView.findViewById<ImageView>(R.id.mine_v4_east_banner_img)

    override fun bindData(data: EastBannerData) {
        if (data.imgUrl.isNullOrEmpty()) {
            eastBannerRoot.visibility = View.GONE
            return
        }
        eastBannerRoot.visibility = View.VISIBLE

        eastBannerImg.bindTrackInfo("page_mine", "eastBanner")
        eastBannerImg.loadNetUrl(data.imgUrl!!)
        // Reading these into locals lets the null checks smart-cast them to non-null for
        // submitTaskAction, and the click closure sees the same values.
        val taskId = data.taskId
        val sceneId = data.sceneId
        val traceInfo = data.traceInfo
        eastBannerImg.setOnClickListener {
            if (taskId != null && sceneId != null && traceInfo != null) {
                GlobalScope.launch {
                    EastBannerRepo.submitTaskAction(
                        taskId,
                        "click",
                        sceneId,
                        traceInfo
                    )
                }
            }
            data.action?.let {
                schemaStrJump(it)
            }
        }
        // This runs on every bindData call, so binding the same item again submits another
        // "expose".
        if (taskId != null && sceneId != null && traceInfo != null) {
            GlobalScope.launch {
                EastBannerRepo.submitTaskAction(
                    taskId,
                    "expose",
                    sceneId,
                    traceInfo
                )
            }
        }
    }
}
