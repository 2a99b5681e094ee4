package com.alibaba.intl.android.metapage.component

import android.content.Context
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.PageInfo

/**
 * Builds the component views of a page's items; a null result means the item shows nothing.
 */
interface IPageComponentBuilder {

    /** baseComponent is an existing component that may be reused for the item. */
    fun buildComponent(context: Context, pageInfo: PageInfo, itemInfo: ItemInfo, baseComponent: BaseComponent?): BaseComponent?

    fun buildEmptyComponent(context: Context, pageInfo: PageInfo, itemInfo: ItemInfo): BaseComponent?

    fun buildErrorComponent(context: Context, pageInfo: PageInfo, itemInfo: ItemInfo): BaseComponent?

    fun buildHeaderComponent(context: Context, pageInfo: PageInfo, itemInfo: ItemInfo): BaseComponent?
}
