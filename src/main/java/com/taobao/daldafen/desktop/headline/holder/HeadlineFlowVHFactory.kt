/*
 * Maps flow view types to holders and binds flow items to them, keeping no state of its own. A
 * caller first gets a holder from createViewHolder for a view type, then passes that holder and
 * its item to bindViewHolderData, which picks the item's type from the holder's class. The VO item
 * types shown, such as 3 for short video and 2 for course, match the view types chosen in
 * createViewHolder. A new card type therefore needs a branch in both methods.
 */
package com.taobao.daldafen.desktop.headline.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.daldafen.desktop.headline.data.FlowLoadingItemData
import com.taobao.daldafen.desktop.headline.data.FlowNoMoreItemData
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineArticleVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineEastBannerVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineFlowVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineLivePreviewVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineLiveVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineNotSupportVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineShortVideoVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineVideoVO
import com.taobao.daldafen.desktop.headline.holder.course.HeadlineArticleVH
import com.taobao.daldafen.desktop.headline.holder.course.HeadlineLiveVH
import com.taobao.daldafen.desktop.headline.holder.course.HeadlineVideoVH
import com.taobao.daldafen.desktop.headline.holder.eastbanner.HeadlineEastBannerVH
import com.taobao.daldafen.desktop.headline.holder.shortvideo.HeadlineShortVideoItemHolder

/**
 * 按类型创建信息流的 ViewHolder 并绑定数据，包括底部的 loading / 不支持展示 / no more
 */

object HeadlineFlowVHFactory {

    /**
     * 绑定数据到ViewHolder
     */
    fun bindViewHolderData(holder: RecyclerView.ViewHolder, data: HeadlineFlowVO, channelId: String, position: Int) {
        // The holder's class decides the cast, so the item must be the VO type paired with that
        // holder, or the cast throws ClassCastException. For example, a
        // HeadlineShortVideoItemHolder made for view type 3 expects a HeadlineShortVideoVO, whose
        // itemType is 3. Holders that match no branch are left unbound.
        when (holder) {
            is FlowNotSupportItemHolder -> holder.bindData(data as HeadlineNotSupportVO, channelId, position)
            is FlowLoadingItemHolder -> holder.bindData(data as FlowLoadingItemData, channelId, position)
            is FlowNoMoreItemHolder -> holder.bindData(data as FlowNoMoreItemData, channelId, position)
            is HeadlineArticleVH -> holder.bindData(data as HeadlineArticleVO, channelId, position)
            is HeadlineLivePreviewVH -> holder.bindData(data as HeadlineLivePreviewVO, channelId, position)
            is HeadlineShortVideoItemHolder -> holder.bindData(data as HeadlineShortVideoVO, channelId, position)
            is HeadlineVideoVH -> holder.bindData(data as HeadlineVideoVO, channelId, position)
            is HeadlineLiveVH -> holder.bindData(data as HeadlineLiveVO, channelId, position)
            is HeadlineEastBannerVH -> holder.bindData(data as HeadlineEastBannerVO, channelId, position)
            else -> {}
        }
    }

    /**
     * 创建ViewHolder，未知类型使用不支持类型的 Item
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int): FlowItemHolder<out HeadlineFlowVO> {
        // Unknown types, such as 7, fall back to FlowNotSupportItemHolder, which
        // bindViewHolderData then accepts only with a HeadlineNotSupportVO.
        return when (viewType) {
            // Loading Item
            -1 -> FlowLoadingItemHolder(parent)
            // 无更多 Item
            -2 -> FlowNoMoreItemHolder(parent)
            // 文章卡片
            1 -> HeadlineArticleVH(parent)
            // 直播卡片
            5 -> HeadlineLiveVH(parent)
            // 直播预告卡片
            4 -> HeadlineLivePreviewVH(parent)
            // 短视频
            3 -> HeadlineShortVideoItemHolder(parent)
            // 课程
            2 -> HeadlineVideoVH(parent)
            // 右侧banner
            6 -> HeadlineEastBannerVH(parent)
            else -> FlowNotSupportItemHolder(parent)
        }
    }
}
