package com.alibaba.intl.android.metapage.component

import android.content.Context
import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.PageInfo

/**
 * Builds the component of one cell type, registered with ComponentFactoryManager.
 */
interface ComponentFactory {

    /**
     * baseComponent is a component built before, which may be reused when it shows the same item;
     * null means the item shows nothing.
     */
    fun create(
        engine: IMetaPageEngine,
        context: Context,
        pageInfo: PageInfo,
        itemInfo: ItemInfo,
        baseComponent: BaseComponent?
    ): BaseComponent?
}
