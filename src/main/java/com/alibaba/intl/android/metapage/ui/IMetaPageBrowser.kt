package com.alibaba.intl.android.metapage.ui

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.component.BaseComponent

/**
 * A host that shows one MetaPage (a list fragment or a page view): plugins, abilities and actions
 * reach the page through it to refresh, edit request headers and read or change component data.
 */
interface IMetaPageBrowser {

    fun getBrowserContext(): Context?

    fun getRootView(): View?

    fun closePage()

    /** Loads the page again from the first page. */
    fun refresh()

    fun reload()

    fun setRequestHeader(key: String, value: String?)

    fun getRequestHeader(key: String): String?

    fun setComponentData(moduleId: String, path: String?, componentId: String?, data: JSONObject?)

    fun getComponentData(moduleId: String, path: String?, componentId: String?): JSONObject?

    fun removeComponents(moduleId: String, path: String?, componentId: String?)

    fun reoladComponent(moduleId: String, pageParams: JSONObject)

    fun onItemClick(baseComponent: BaseComponent)
}
