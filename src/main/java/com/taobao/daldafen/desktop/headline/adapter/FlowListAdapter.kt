/*
 * Holds the headline feed as a single list of view objects and drives a RecyclerView from it.
 * Holder creation and binding go to HeadlineFlowVHFactory, keyed by each item's itemType.
 * appendDataList converts video, recommendation-card and row DTOs into list items, and it places
 * top-N entries at the head of the list. Loading and "no more" footers are appended at the end and
 * can be removed on their own. The channel code from the latest append is shared with every bind.
 * Each change to the list is followed by its matching notify call, so adapter positions stay in
 * step.
 */
package com.taobao.daldafen.desktop.headline.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.taobao.daldafen.desktop.headline.data.FlowLoadingItemData
import com.taobao.daldafen.desktop.headline.data.FlowNoMoreItemData
import com.taobao.daldafen.desktop.headline.data.converter.HeadlineFlowConverterFactory
import com.taobao.daldafen.desktop.headline.data.dto.RecommendMtopDTO
import com.taobao.daldafen.desktop.headline.data.dto.ShortVideoWrapperDTO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineFlowVO
import com.taobao.daldafen.desktop.headline.holder.HeadlineFlowVHFactory
import com.taobao.daldafen.desktop.headline.vm.FlowLoadInfo

/**
 * 消息流列表 Adapter，负责管理列表流的整体展示以及数据加载
 */
class FlowListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 消息流列表数据
    private val mFlowDataList: MutableList<HeadlineFlowVO> = ArrayList()

    // 当前频道码
    private var mCurrentChannelId = ""

    /**
     * 添加 loading 作为 Loading 形态的数据
     */
    fun addLoadingItem() {
        mFlowDataList.add(FlowLoadingItemData())
        // itemCount reads the size after the add, so itemCount - 1 is the new last position.
        notifyItemInserted(itemCount - 1)
    }

    /**
     * 支持 "没有更多" 作为结束态数据
     */
    fun addNoMoreItem() {
        mFlowDataList.add(FlowNoMoreItemData())
        notifyItemInserted(itemCount - 1)
    }

    /**
     * 删除 loading 作为 Loading 形态的数据
     */
    fun removeLoadingItem() {
        // Loading items are matched by itemType -1, and every match is removed. The notified
        // position equals the new size, which is the old last slot when exactly one trailing item
        // was removed.
        if (mFlowDataList.removeIf { item: HeadlineFlowVO -> item.itemType == -1 }) {
            notifyItemRemoved(itemCount)
        }
    }

    /**
     * 追加消息流数据以及细节
     *
     * @param flowLoadInfo 需要追加的数据
     */
    fun appendDataList(flowLoadInfo: FlowLoadInfo) {
        // This is the size before appending. New tail items start here, shifted right by any top-N
        // items inserted at the head.
        var currentIndex = mFlowDataList.size
        var topCount = 0

        // 视频数据
        val videoDTO: ShortVideoWrapperDTO? = flowLoadInfo.videoData
        if (videoDTO != null) {
            val videoVO = HeadlineFlowConverterFactory.converterHeadlineFlowData(videoDTO)
            if (videoVO != null) {
                // Converters may return null, and such DTOs are dropped without a list entry.
                mFlowDataList.add(videoVO)
            }
        }

        // 运营位数据信息
        val rcdCardData: RecommendMtopDTO? = flowLoadInfo.rcdCardData
        if (null != rcdCardData) {
            val mtopDataDTO = rcdCardData.data
            // 处理常规运营位数据
            if (null != mtopDataDTO) {
                val headlineFlowVO = HeadlineFlowConverterFactory.converterHeadlineFlowData(
                    rcdCardData.data
                )
                if (headlineFlowVO != null) {
                    mFlowDataList.add(headlineFlowVO)
                }
                // 处理 TopN 数据，插入到列表头部
                val topN = mtopDataDTO.topList

                topN?.forEach { topNDTO ->
                    val converterHeadlineFlowData = HeadlineFlowConverterFactory.converterHeadlineFlowData(
                        topNDTO
                    )
                    converterHeadlineFlowData?.let {
                        // Because topCount++ puts each top item just after the previous one, top-N
                        // items keep their order at positions 0, 1, 2 and so on.
                        mFlowDataList.add(
                            topCount++,
                            it
                        )
                    }
                }
            }
        }

        // dataList must not be null; otherwise the !! throws NullPointerException.
        val data = flowLoadInfo.dataList!!.data
        val rows = data.rows
        for (rowsDTO in rows) {
            val flowVO = HeadlineFlowConverterFactory.converterHeadlineFlowData(rowsDTO)
            if (flowVO != null) {
                mFlowDataList.add(flowVO)
            }
        }

        // 处理当前信息流频道码
        mCurrentChannelId = flowLoadInfo.channelCode
        // 刷新列表数据
        notifyItemRangeInserted(0, topCount)
        // For example, 10 existing items, 2 top items and 5 tail items are notified as inserts at
        // 0..1 and then 5 items starting at 12, since 17 - 10 - 2 = 5.
        notifyItemRangeInserted(currentIndex + topCount, mFlowDataList.size - currentIndex - topCount)
    }

    /**
     * 刷新整体信息流，清空所有数据
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearDataList() {
        // This removes footers too, and notifyDataSetChanged makes the RecyclerView rebind
        // everything.
        mFlowDataList.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mFlowDataList[position]
        // Every item binds with the channel code of the most recent append, even items loaded
        // under an earlier channel.
        HeadlineFlowVHFactory.bindViewHolderData(holder, data, mCurrentChannelId, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HeadlineFlowVHFactory.createViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        val headlineFlowVO = mFlowDataList[position]
        // itemType is handed to createViewHolder as viewType, and -1 marks loading items.
        return headlineFlowVO.itemType
    }

    override fun getItemCount(): Int {
        return mFlowDataList.size
    }
}
