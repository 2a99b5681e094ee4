/*
 * Adapts an ItemInfo predicate to components by testing each BaseComponent's itemInfo with the
 * validator.
 */
package com.alibaba.intl.android.metapage.ui

import com.alibaba.intl.android.metapage.component.BaseComponent
import com.alibaba.intl.android.metapage.vo.ItemInfo

internal class MetaPageListFragmentSetComponentDataFilter(private val validator: (ItemInfo) -> Boolean) : (BaseComponent) -> Boolean {
    override fun invoke(it: BaseComponent): Boolean {
        return validator.invoke(it.itemInfo)
    }
}
