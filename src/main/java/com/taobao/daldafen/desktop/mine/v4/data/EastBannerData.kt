/*
 * Exposes an east banner response as a list item, reading every value from the first resource and
 * that resource's first banner.
 */
package com.taobao.daldafen.desktop.mine.v4.data

import com.taobao.daldafen.desktop.common.eastbanner.EastBannerMtopData

class EastBannerData(
    var data: EastBannerMtopData
) : ItemData() {

    override fun getViewType(): Int = TYPE_EAST_BANNER

    /**
     * Null when content or resourceList is missing or empty, which makes every getter below return
     * null.
     */
    private val resource: EastBannerMtopData.ContentDTO.ResourceListDTO?
        get() = data.content?.resourceList?.firstOrNull()

    val sceneId: String?
        get() = resource?.sceneId

    val taskId: String?
        get() = resource?.taskId

    val imgUrl: String?
        get() = resource?.bannerList?.firstOrNull()?.imgUrl

    val action: String?
        get() = resource?.bannerList?.firstOrNull()?.action

    val traceInfo: String?
        get() = resource?.bannerList?.firstOrNull()?.traceInfo?.toString()

}
