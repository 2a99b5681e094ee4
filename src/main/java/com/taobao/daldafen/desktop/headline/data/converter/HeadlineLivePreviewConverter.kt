/*
 * Builds one live-preview view object holding a card per previewLive entry of a recommend response
 * DataDTO, copying cover, title, start date and code in list order.
 */
package com.taobao.daldafen.desktop.headline.data.converter

import com.taobao.daldafen.desktop.headline.data.dto.RecommendMtopDTO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineLivePreviewCardVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineLivePreviewVO

class HeadlineLivePreviewConverter : HeadlineFlowConverter<HeadlineLivePreviewVO> {
    override fun converterVO(inData: Any): HeadlineLivePreviewVO? {
        val dataPreview = mutableListOf<HeadlineLivePreviewCardVO>()
        (inData as? RecommendMtopDTO.DataDTO)?.also { dataDTO ->
            dataDTO.previewLive?.forEach {
                dataPreview.add(
                    HeadlineLivePreviewCardVO(
                        it.cover,
                        it.title,
                        it.startDate,
                        it.code
                    )
                )
            }
        }
        // A missing or empty preview list returns null rather than an empty card row, so the
        // factory emits nothing for it.
        if (dataPreview.isEmpty()) {
            return null
        }
        return HeadlineLivePreviewVO(dataPreview)
    }

    override fun isDataTypeMatch(inData: Any): Boolean {
        return inData is RecommendMtopDTO.DataDTO
    }
}
