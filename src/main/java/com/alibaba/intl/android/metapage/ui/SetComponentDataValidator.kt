/*
 * Finds the component whose data is to be set: it must belong to the target module and, when a
 * path is given, carry the expected id at that path in its render data.
 */
package com.alibaba.intl.android.metapage.ui

import android.text.TextUtils
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.getProperty
import com.jayway.jsonpath.JsonPath

/**
 * 设置组件数据时的组件匹配判断器
 */
internal class SetComponentDataValidator(private val moduleId:String,
                                         private val path:String?,
                                         private val pageView:MetaPageView,
                                         private val id:String) :
        ((ItemInfo) -> Boolean) {

    override fun invoke(it:ItemInfo): Boolean {
        try {
            // A match on either the module info id or the item's "moduleId" property lets the item
            // through to the path check.
            if (moduleId == it.moduleInfo.id
                    || moduleId == it.getProperty("moduleId")) {
                // Without a path, the module check decides; with a path, the value JsonPath reads
                // from the current render data must equal id.
                if (path != null) {
                    val data = it.getRenderData(pageView.mMetaPageInfo.runtimeParams)
                    return TextUtils.equals(JsonPath.read(data, path), id)
                }
                return true
            }
            return false
        } catch (ignore:Throwable) {
        }
        return false
    }

}
