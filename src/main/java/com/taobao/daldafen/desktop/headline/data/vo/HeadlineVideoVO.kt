/*
 * Course flow item built from a nullable row DTO, with item type fixed at 2.
 */
package com.taobao.daldafen.desktop.headline.data.vo

import com.taobao.daldafen.desktop.headline.data.dto.FlowListMtopDTO

class HeadlineVideoVO(dto: FlowListMtopDTO.DataDTO.RowsDTO?) : HeadlineCourseBaseVO(dto) {
    override val itemType: Int
        get() = 2
}
