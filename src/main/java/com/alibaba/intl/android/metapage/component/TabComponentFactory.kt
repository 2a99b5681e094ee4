/*
 * Returns a HorizontalTabComponent for an item, reusing the given component only when it already
 * is one and holds the very same itemInfo object; otherwise it builds a new one.
 */
package com.alibaba.intl.android.metapage.component

import android.content.Context

import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.PageInfo

open class TabComponentFactory : ComponentFactory {

    override fun create(
        engine: IMetaPageEngine,
        context: Context,
        pageInfo: PageInfo,
        itemInfo: ItemInfo,
        baseComponent: BaseComponent?
    ): BaseComponent {
        // The check is by reference (===), so an equal but separate itemInfo still gets a fresh
        // component.
        val view = if (baseComponent != null && baseComponent.itemInfo === itemInfo
            && baseComponent is HorizontalTabComponent
        ) {
            baseComponent
        } else {
            HorizontalTabComponent(context, engine, pageInfo, itemInfo)
        }
        return view
    }
}
