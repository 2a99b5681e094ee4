/*
 * Turns flow list rows into article view objects. isDataTypeMatch accepts only a RowsDTO whose
 * type equals ARTICLE exactly and case-sensitively, while converterVO wraps any RowsDTO without
 * rechecking the type, so callers must match first.
 */
package com.taobao.daldafen.desktop.headline.data.converter

import com.taobao.daldafen.desktop.headline.consts.CourseType
import com.taobao.daldafen.desktop.headline.data.dto.FlowListMtopDTO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineArticleVO

class HeadlineArticleConverter : HeadlineFlowConverter<HeadlineArticleVO> {
    override fun isDataTypeMatch(inData: Any): Boolean {
        return if (inData !is FlowListMtopDTO.DataDTO.RowsDTO) {
            false
        } else {
            // check type
            CourseType.ARTICLE.value == inData.type
        }
    }

    override fun converterVO(inData: Any): HeadlineArticleVO? {
        return if (inData is FlowListMtopDTO.DataDTO.RowsDTO) {
            HeadlineArticleVO(inData)
        } else null
    }
}
