/*
 * Collects every video in a ShortVideoWrapperDTO into one short-video view object that holds a
 * card per video, in source order.
 */
package com.taobao.daldafen.desktop.headline.data.converter

import com.taobao.daldafen.desktop.headline.data.dto.ShortVideoWrapperDTO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineFlowVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineShortVideoCardVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineShortVideoVO
import com.taobao.daldafen.desktop.headline.utils.appendHttpPrefix

class HeadlineShortVideoConverter : HeadlineFlowConverter<HeadlineShortVideoVO> {
    override fun converterVO(inData: Any): HeadlineFlowVO? {
        val videoListVO = mutableListOf<HeadlineShortVideoCardVO>()
        val shortVideoDTO = inData as? ShortVideoWrapperDTO
        shortVideoDTO?.data?.forEach { videoDTO ->
            val cardVO = HeadlineShortVideoCardVO(
                coverImageUrl = (videoDTO.logoUrl?.appendHttpPrefix() ?: ""),
                title = (videoDTO.name ?: ""),
                playCount = (videoDTO.recordMaps?.read ?: "0"),
                courseCode = (videoDTO.code ?: "")
            )
            videoListVO.add(cardVO)
        }
        // Null or empty data yields null instead of an empty row.
        if (videoListVO.isEmpty()) {
            return null
        }
        return HeadlineShortVideoVO(videoListVO)
    }

    override fun isDataTypeMatch(inData: Any): Boolean {
        return inData is ShortVideoWrapperDTO
    }
}
