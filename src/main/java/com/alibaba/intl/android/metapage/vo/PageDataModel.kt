/*
 * Keeps one ordered list of page items, each tied to a module of the layout. setItemList replaces
 * a module's items by first clearing them through removeItemList and then inserting the new ones
 * after the nearest earlier module that has items, so blocks follow layout order. isAvailable
 * checks whether any visible, non-ignored item remains.
 */
package com.alibaba.intl.android.metapage.vo

import android.text.TextUtils
import com.jayway.jsonpath.JsonPath

class PageDataModel(val layoutModel: PageLayoutModel) {
    val itemList = mutableListOf<ItemInfo>()

    // Insert position: right after the last item of the nearest preceding module that has items.
    private fun getItemIndex(module: ModuleInfo): Int {
        var moduleIndex = layoutModel.body!!.moduleList!!.indexOf(module)
        var moduleItem: ItemInfo? = null
        // Example: modules [A, B, C] with B empty and A's last item at index 3 puts C's items at
        // 4; the first module always inserts at 0.
        while (moduleItem == null && moduleIndex > 0) {
            val lastModule = layoutModel.body!!.moduleList!![--moduleIndex]
            moduleItem = itemList.findLast { it.moduleInfo == lastModule }
        }
        return moduleItem?.run { itemList.indexOf(this) + 1 } ?: 0
    }

    fun isAvailable(excludeError: Boolean = false): Boolean {
        return itemList.any { it.isValidForVisible(excludeError) && !it.getBooleanProperty("ignoreFloor", false) }
    }

    internal fun removeItemList(moduleInfo: ModuleInfo, path: String? = null, id: String? = null) {
        itemList.removeAll {
            try {
                // Without a path every item of the module is removed; a failing JSON read keeps
                // the item.
                it.moduleInfo == moduleInfo && (path == null || TextUtils.equals(JsonPath.read(it.getRenderData(null), path), id))
            } catch (e: Throwable) {
                false
            }
        }
        // Once the module has no items left, also drop the items grouped under it.
        if (itemList.none { it.moduleInfo == moduleInfo }) {
            itemList.removeAll { it.moduleInfo.groupId == moduleInfo.id }
        }
    }

    internal fun setItemList(moduleInfo: ModuleInfo, itemList: List<ItemInfo>?) {
        val isContainThisModule = layoutModel.body?.moduleList?.contains(moduleInfo) ?: false
        if (!isContainThisModule) {
            return
        }
        // Called without a path, this also drops items grouped under the module; a null list
        // leaves it empty.
        removeItemList(moduleInfo)
        itemList?.run {
            this@PageDataModel.itemList.addAll(getItemIndex(moduleInfo), this)
        }
    }
}
