/*
 * Searches short-video courses through a remote mtop API. Paging, read exclusion and author
 * filtering are all optional parameters. loadRemoteData uses every default: page 1, six items, no
 * author, no date bound.
 */
package com.taobao.daldafen.desktop.headline.repo

import android.alibaba.member.base.MemberInterface
import com.taobao.daldafen.desktop.headline.consts.TenantConst
import com.taobao.daldafen.desktop.headline.data.dto.ShortVideoWrapperDTO
import com.taobao.daldafen.desktop.mine.v4.tools.BaseRepository
import com.taobao.daldafen.desktop.mine.v4.tools.MtopResponse
import com.taobao.daldafen.desktop.mine.v4.tools.MtopUtil

/**
 * 头条模块Repo：数据来自于远端接口
 */
object HeadlineShortVideoRepo : BaseRepository<ShortVideoWrapperDTO>() {
    private const val API_URL_SHORT_VIDEO = "mtop.alibaba.icbu.course.search"
    override suspend fun loadRemoteData(): MtopResponse<ShortVideoWrapperDTO>? {
        return loadShortVideoListData()
    }

    /**
     * 获取短视频的列表
     */
    suspend fun loadShortVideoListData(
        // 页序号，第一页从1开始
        currentPage: Int = 1,
        // 每页条数
        pageSize: Int = 6,
        // 是否排除已经读过的内容
        isExcludeRead: Boolean = false,
        // 往更早发布的内容翻页还是往更新发布的内容翻页
        nextDirect: Boolean = true,
        authorCode: String = "",
        // 翻页所基于的发布日期，0 表示不限
        publishDate: Int = 0
    ): MtopResponse<ShortVideoWrapperDTO>? {
        // The base request always carries the page, the size, the fixed short_video type and the
        // tenant entries.
        val requestMap = mutableMapOf<String, Any>(
            "pageSize" to pageSize,
            "currentPage" to currentPage,
            "type" to "short_video"
        ).apply {
            putAll(TenantConst.getTenantMap())
        }
        if (isExcludeRead) {
            // loginId is added only when read exclusion is requested and the current account id is
            // non-blank. Otherwise the request is sent without it.
            val loginId: String = MemberInterface.getInstance().currentAccountAlid
            if (!loginId.isNullOrBlank()) {
                requestMap["loginId"] = loginId;
            }
        }
        if (authorCode.isNotBlank()) {
            requestMap["authorCode"] = authorCode
            // The date bound is sent only together with an authorCode and a nonzero date. Example:
            // publishDate 500 with nextDirect true adds publishDateLessThan=500, while nextDirect
            // false adds publishDateGreaterThan=500.
            if (publishDate != 0) requestMap[if (nextDirect) "publishDateLessThan" else "publishDateGreaterThan"] = publishDate
        }
        return MtopUtil.executeMtop(
            API_URL_SHORT_VIDEO,
            ShortVideoWrapperDTO::class.java,
            requestMap
        )
    }
}
