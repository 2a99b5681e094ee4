/*
 * Turns flow list rows into live view objects. isDataTypeMatch accepts only a RowsDTO whose type
 * equals LIVE exactly and case-sensitively, while converterVO wraps any RowsDTO without rechecking
 * the type, so callers must match first.
 */
package com.taobao.daldafen.desktop.headline.data.converter

import com.taobao.daldafen.desktop.headline.consts.CourseType
import com.taobao.daldafen.desktop.headline.data.dto.FlowListMtopDTO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineLiveVO

class HeadlineLiveConverter : HeadlineFlowConverter<HeadlineLiveVO> {
    override fun isDataTypeMatch(inData: Any): Boolean {
        return if (inData !is FlowListMtopDTO.DataDTO.RowsDTO) {
            false
        } else {
            // check type
            CourseType.LIVE.value == inData.type
        }
    }

    override fun converterVO(inData: Any): HeadlineLiveVO? {
        return if (inData is FlowListMtopDTO.DataDTO.RowsDTO) {
            HeadlineLiveVO(inData)
        } else null
    }
}
