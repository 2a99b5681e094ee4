/*
 * Maps east banner response data to a single banner view object for the flow. Any
 * EastBannerMtopData matches, but conversion reads only the first resource and that resource's
 * first banner, copying ids, action, trace info and image URL, with empty strings for anything
 * absent.
 */
package com.taobao.daldafen.desktop.headline.data.converter

import com.taobao.daldafen.desktop.common.eastbanner.EastBannerMtopData
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineEastBannerVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineFlowVO

class HeadlineEastBannerConverter: HeadlineFlowConverter<HeadlineEastBannerVO> {
    override fun converterVO(inData: Any): HeadlineFlowVO? {
        return inData.let { inData ->
            val mtopData = inData as? EastBannerMtopData
            val contentDTO = mtopData?.content
            val resourceListDTO = contentDTO?.resourceList
            // With no resource at all, null is returned and no banner entry is produced.
            val resourceDTO = resourceListDTO?.firstOrNull() ?: return null
            val bannerDTO = resourceDTO.bannerList?.firstOrNull()

            val easyBannerVO = HeadlineEastBannerVO()
            easyBannerVO.also {
                it.taskId = resourceDTO.taskId ?: ""
                it.sceneId = resourceDTO.sceneId ?: ""
                it.action = bannerDTO?.action ?: ""
                it.traceInfo = bannerDTO?.traceInfo?.toString() ?: ""
                it.imgUrl = bannerDTO?.imgUrl ?: ""
            }
        }
    }

    override fun isDataTypeMatch(inData: Any): Boolean {
        return inData is EastBannerMtopData
    }
}
