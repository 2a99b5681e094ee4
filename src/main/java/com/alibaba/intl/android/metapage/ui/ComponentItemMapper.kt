/*
 * Adapts an ItemInfo predicate into a BaseComponent predicate by applying it to each component's
 * itemInfo, so validators can filter components directly.
 */
package com.alibaba.intl.android.metapage.ui

import com.alibaba.intl.android.metapage.component.BaseComponent
import com.alibaba.intl.android.metapage.vo.ItemInfo

internal class ComponentItemMapper(private val validator:((ItemInfo) -> Boolean)) :
        ((BaseComponent) -> Boolean) {

    override fun invoke(it:BaseComponent): Boolean {
        return validator(it.itemInfo)
    }

}
