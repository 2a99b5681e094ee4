/*
 * Turns flow list rows into video view objects. isDataTypeMatch accepts only a RowsDTO whose type
 * equals VIDEO exactly and case-sensitively, while converterVO wraps any RowsDTO without
 * rechecking the type, so callers must match first.
 */
package com.taobao.daldafen.desktop.headline.data.converter

import com.taobao.daldafen.desktop.headline.consts.CourseType
import com.taobao.daldafen.desktop.headline.data.dto.FlowListMtopDTO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineVideoVO

class HeadlineVideoConverter : HeadlineFlowConverter<HeadlineVideoVO> {
    override fun isDataTypeMatch(inData: Any): Boolean {
        return if (inData !is FlowListMtopDTO.DataDTO.RowsDTO) {
            false
        } else {
            // check type
            CourseType.VIDEO.value == inData.type
        }
    }

    override fun converterVO(inData: Any): HeadlineVideoVO? {
        return if (inData is FlowListMtopDTO.DataDTO.RowsDTO) {
            HeadlineVideoVO(inData)
        } else null
    }
}
