/*
 * Chooses and builds the video component for a page item. A component passed in is handed back
 * unchanged. Otherwise the multiVideoView flag in metaData.otherProps picks
 * MultiVideoViewComponent or VideoViewComponent, and initVideoView is run on it before it is
 * returned.
 */
package com.alibaba.intl.android.metapage.component

import android.content.Context
import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.intl.android.metapage.vo.getJSONObjectProperty

class VideoViewComponentFactory : ComponentFactory {
    override fun create(
        engine: IMetaPageEngine,
        context: Context,
        pageInfo: PageInfo,
        itemInfo: ItemInfo,
        baseComponent: BaseComponent?
    ): BaseComponent? {
        // A reused component gets no new initVideoView call here.
        if (null != baseComponent) {
           return baseComponent
        } else {
            val metaData = itemInfo.moduleInfo.getJSONObjectProperty("metaData")
            val otherProps = metaData?.getJSONObject("otherProps")
            // A missing metaData, otherProps or key all count as false.
            val multiVideo = otherProps?.getBooleanValue("multiVideoView") ?: false

            val componentInCreating = if(multiVideo) MultiVideoViewComponent(context, engine, pageInfo, itemInfo) else VideoViewComponent(context, engine, pageInfo, itemInfo)
            //立即初始化
            componentInCreating.initVideoView()

            return componentInCreating
        }
    }
}
