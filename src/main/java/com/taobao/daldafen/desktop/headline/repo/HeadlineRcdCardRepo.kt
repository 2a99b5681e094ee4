package com.taobao.daldafen.desktop.headline.repo

import com.taobao.daldafen.desktop.headline.consts.TenantConst
import com.taobao.daldafen.desktop.headline.data.dto.RecommendMtopDTO
import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil

/**
 * 头条模块Repo：数据来自于远端接口
 */
object HeadlineRcdCardRepo : BaseRepository<RecommendMtopDTO>() {
    private const val API_URL_RCD_CARD = "mtop.alibaba.intl.mobile.supplier.recommend.card"

    /**
     * No local load or save is overridden here, so the data comes only from this request.
     */
    override suspend fun loadRemoteData(): MtopResponse<RecommendMtopDTO>? {
        return loadRcdCardData()
    }

    /**
     * 获取推荐卡片的信息
     */
    suspend fun loadRcdCardData(): MtopResponse<RecommendMtopDTO>? =
        MtopUtil.executeMtop(
            API_URL_RCD_CARD,
            RecommendMtopDTO::class.java,
            mutableMapOf<String, String>(
                "showCountMap" to "{}",
            ).apply {
                // Tenant entries go in after showCountMap and replace it if a tenant key shares
                // that name.
                this.putAll(TenantConst.getTenantMap())
            }
        )
}
