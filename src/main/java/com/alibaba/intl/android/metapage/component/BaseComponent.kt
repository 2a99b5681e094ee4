/*
 * Hosts one page item as a FrameLayout. bindData stores the item's JSON content and strips the
 * local render properties from it. It then asks the factory registered for the item's
 * customCellType to fill this view, passing itself so the factory can reuse it. Entering or
 * leaving the window runs the item's shown or hidden script on a worker thread. Each script gets
 * the item's render data and a copy of the page runtime parameters. refresh rebinds using render
 * data built from those runtime parameters.
 */
package com.alibaba.intl.android.metapage.component

import android.content.Context
import android.text.TextUtils
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.AppExecutors
import com.alibaba.intl.android.metapage.jscore.JSRuntimeManager
import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine
import com.alibaba.intl.android.metapage.vo.Constants
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.PageInfo

open class BaseComponent(context: Context,
                         val engine: IMetaPageEngine,
                         val pageInfo: PageInfo,
                         val itemInfo: ItemInfo) : FrameLayout(context) {
    var visibleInWindow: Boolean = true

    /**
     * Returns early on a null or empty script, so the later non-null assertion only runs with
     * text. A null runtime skips execution, and script errors are printed rather than thrown.
     */
    private fun executeEventScript(eventScript: String?, renderData: JSONObject?, pageParam: JSONObject?) {
        if (TextUtils.isEmpty(eventScript)) {
            return
        }
        AppExecutors.get().workThread().execute {
            try {
                val jsRuntime = JSRuntimeManager.getInstance().getRuntime(context)
                jsRuntime?.executeScript(eventScript!!, renderData, pageParam)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    fun bindData(jsonObject: JSONObject?) {
        itemInfo.content = jsonObject
        // 移除本地渲染属性
        itemInfo.content?.let {
            for (prop in Constants.LOCAL_RENDER_PROPS) {
                it.remove(prop)
            }
        }
        // If the type is null or has no registered factory, the view is left as it was.
        ComponentFactoryManager.getFactory(itemInfo.customCellType)?.create(engine, context, pageInfo, itemInfo, this)
    }

    fun onEnterInWindow() {
        executeEventScript(itemInfo.scriptOnShown, itemInfo.getRenderData(null), JSONObject(pageInfo.runtimeParams))
    }

    fun onExitOutWindow() {
        executeEventScript(itemInfo.scriptOnHidden, itemInfo.getRenderData(null), JSONObject(pageInfo.runtimeParams))
    }

    fun refresh() {
        bindData(itemInfo.getRenderData(pageInfo.runtimeParams))
    }
}
