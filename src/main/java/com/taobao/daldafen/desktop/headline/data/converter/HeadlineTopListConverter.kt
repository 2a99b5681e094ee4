/*
 * Converts a pinned top-list item from the recommend response into the matching course view
 * object, so pinned entries use the same article, video or live cards as ordinary rows.
 */
package com.taobao.daldafen.desktop.headline.data.converter

import com.taobao.daldafen.desktop.headline.consts.CourseType
import com.taobao.daldafen.desktop.headline.data.dto.RecommendMtopDTO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineArticleVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineCardStateVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineCourseBaseVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineFlowVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineLiveVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineVideoVO

/**
 * 置顶数据转适配器数据
 */
class HeadlineTopListConverter : HeadlineFlowConverter<HeadlineCourseBaseVO> {
    override fun converterVO(inData: Any): HeadlineFlowVO? {
        if (inData !is RecommendMtopDTO.DataDTO.TopListDTO) {
            return null
        }
        var topDTO = inData
        val baseVO: HeadlineCourseBaseVO? =
            when (topDTO.type.toUpperCase()) {
                CourseType.ARTICLE.value -> HeadlineArticleVO(null)
                CourseType.VIDEO.value -> HeadlineVideoVO(null)
                CourseType.LIVE.value -> HeadlineLiveVO(null)
                else -> null
            }
        if (baseVO == null) {
            return null
        }
        // The view objects are built with a null source, so code, title and cover come only from
        // the top-list DTO, and cardStateData is set to HeadlineCardStateVO(true, 0).
        baseVO.apply {
            courseCode = topDTO.code
            courseTitle = topDTO.title
            coverImageUrl = topDTO.cover
            cardStateData = HeadlineCardStateVO(true, 0)
        }
        return baseVO
    }

    override fun isDataTypeMatch(inData: Any): Boolean {
        return inData is RecommendMtopDTO.DataDTO.TopListDTO
    }
}
