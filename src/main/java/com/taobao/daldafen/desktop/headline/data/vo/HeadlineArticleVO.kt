/*
 * Wraps a feed row as an article card with view type 1.
 */
package com.taobao.daldafen.desktop.headline.data.vo

import com.taobao.daldafen.desktop.headline.data.dto.FlowListMtopDTO

class HeadlineArticleVO(dto: FlowListMtopDTO.DataDTO.RowsDTO?) : HeadlineCourseBaseVO(dto) {

    override val itemType: Int = 1
}
