/*
 * Builds or reuses a BaseComponent for an item and fills it with the view the engine renders for
 * that item. The passed component is reused only when it holds this exact ItemInfo instance;
 * otherwise a new one is created. A null render leaves the component's existing children in place.
 */
package com.alibaba.intl.android.metapage.component

import android.content.Context
import android.view.View
import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.PageInfo

open class MetaPageComponentFactory : ComponentFactory {
    override fun create(engine: IMetaPageEngine, context: Context, pageInfo: PageInfo, itemInfo: ItemInfo, baseComponent: BaseComponent?): BaseComponent? {
        // 若baseComponent对应的ItemInfo引用地址与传递进来的相同，则复用，否则重建
        var component = baseComponent?.takeIf {
            it.itemInfo === itemInfo
        } ?: BaseComponent(context, engine, pageInfo, itemInfo)
        val engineRender = engine.render(itemInfo)
        engineRender?.let {
            // Old children are cleared first, so repeated binds never stack rendered views.
            component.removeAllViews()
            component.addView(it)
        } ?: run {
            "component render null: " + itemInfo.moduleInfo.id
        }
        return component
    }
}
