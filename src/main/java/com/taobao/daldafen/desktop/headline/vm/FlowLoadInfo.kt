/*
 * Immutable snapshot of one feed load: its state, channel code, page number (default 1), and any
 * list, RecommendMtopDTO or ShortVideoWrapperDTO payloads that arrived.
 */
package com.taobao.daldafen.desktop.headline.vm

import com.taobao.daldafen.desktop.headline.data.dto.FlowListMtopDTO
import com.taobao.daldafen.desktop.headline.data.dto.RecommendMtopDTO
import com.taobao.daldafen.desktop.headline.data.dto.ShortVideoWrapperDTO

data class FlowLoadInfo(
    val state: FlowLoadState,
    val channelCode: String,
    val pageIndex: Int = 1,
    val dataList: FlowListMtopDTO? = null,
    val rcdCardData: RecommendMtopDTO? = null,
    val videoData: ShortVideoWrapperDTO? = null
)
