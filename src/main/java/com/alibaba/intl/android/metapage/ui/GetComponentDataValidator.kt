/*
 * Decides whether an ItemInfo is the component to read from: it must belong to the target module
 * and, when a path is given, hold the expected id at that path in its render data.
 */
package com.alibaba.intl.android.metapage.ui

import android.text.TextUtils
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.getProperty
import com.jayway.jsonpath.JsonPath

/**
 * 获取页面组件属性判断器
 */
internal class GetComponentDataValidator(private val moduleId:String,
                                        private val path:String?,
                                        private val pageView:MetaPageView,
                                        private val id:String) :
        ((ItemInfo) -> Boolean) {

    override fun invoke(it:ItemInfo): Boolean {
        try {
            // Either the item's module info id or its "moduleId" property is enough to count as a
            // module match.
            if (moduleId == it.moduleInfo.id
                || moduleId == it.getProperty("moduleId")) {
                // With no path, a module match alone succeeds; with a path such as "$.id", the
                // value read from the render data must equal id.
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
