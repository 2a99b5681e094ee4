/*
 * Maps a nullable feed row into the fields that article and live cards share. Any missing value
 * becomes an empty string or zero, so even a null row yields a complete card.
 */
package com.taobao.daldafen.desktop.headline.data.vo

import com.taobao.daldafen.desktop.headline.data.dto.FlowListMtopDTO
import com.taobao.daldafen.desktop.headline.utils.appendHttpPrefix

abstract class HeadlineCourseBaseVO(
    dto: FlowListMtopDTO.DataDTO.RowsDTO?,
) : HeadlineFlowVO() {
    /**
     * isTop always starts false here; only the read count comes from the row's record map.
     */
    var cardStateData: HeadlineCardStateVO = HeadlineCardStateVO(
        isTop = false,
        viewCount = dto?.recordMaps?.read ?: 0,
    )

    var cardAuthorData: HeadlineCardAuthorVO = HeadlineCardAuthorVO(
        authorAvatarUrl = dto?.authorIcon ?: "",
        authorName = dto?.authorName ?: "",
        authorDesc = dto?.authorDesc ?: "",
        authorCode = dto?.authorCode ?: "",
    )

    var courseTitle: String = dto?.name ?: ""
    var courseCode: String = dto?.code ?: ""
    /**
     * appendHttpPrefix runs only when a logo is present; a null logo gives an empty URL without
     * calling it.
     */
    var coverImageUrl: String = dto?.logoUrl?.appendHttpPrefix() ?: ""
}
