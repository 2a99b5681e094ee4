/*
 * Predicate that accepts an ItemInfo whose module matches moduleId and, when a path is given,
 * whose render-data value at that path equals id.
 */
package com.alibaba.intl.android.metapage.ui

import android.text.TextUtils
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.getProperty
import com.jayway.jsonpath.JsonPath

internal class MetaPageListFragmentSetComponentDataValidator(
        private val moduleId: String?,
        private val path: String?,
        private val fragment: MetaPageListFragment,
        private val id: String?
) : (ItemInfo) -> Boolean {

    override fun invoke(it: ItemInfo): Boolean {
        try {
            // The match may be on the module info id or on the "moduleId" property.
            if (moduleId == it.moduleInfo.id || moduleId == it.getProperty("moduleId")) {
                // A null path skips the value check entirely.
                if (path == null || TextUtils.equals(JsonPath.read(it.getRenderData(fragment.metaPageInfo.runtimeParams), path), id)) {
                    return true
                }
            }
        } catch (th: Throwable) {
            // nothing to do
        }
        // Also the result when reading the path throws, for example when the path is absent from
        // the render data.
        return false
    }
}
