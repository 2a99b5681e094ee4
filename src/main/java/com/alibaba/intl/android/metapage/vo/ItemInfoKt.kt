/*
 * Extension helpers classify an ItemInfo's load state, decide whether it is shown and how many
 * grid spans it takes, and forward typed property lookups to its ModuleInfo.
 */
@file:JvmName("ItemInfoKt")

package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

fun ItemInfo.isEmpty() = content == null && error == null && moduleInfo.isDynamic()

fun ItemInfo.isError() = error != null

/**
 * A ListHeaderCell always shows, and so does a non-dynamic or already loaded module. A dynamic
 * module without content shows in two cases: it has no error and showEmptyInFloor is set, or it
 * has an error, showErrorInFloor is set and excludeError is false.
 */
fun ItemInfo.isValidForVisible(excludeError: Boolean = false): Boolean {
    return if (customCellType in listOf(
            "ListHeaderCell"
        )
    ) {
        true
    } else {
        //非动态楼层无须判断为空
        if (moduleInfo.isDynamic() && content == null) {
            //字段控制楼层为空或错误时是否展示
            val hasError = error != null
            (!hasError && getBooleanProperty("showEmptyInFloor", false)) ||
                    (!excludeError && hasError && getBooleanProperty("showErrorInFloor", false))
        } else {
            true
        }
    }
}

fun ItemInfo.getProperty(key: String): String? = moduleInfo.getProperty(key)

fun ItemInfo.getJSONObjectProperty(key: String): JSONObject? = moduleInfo.getProperty(key)?.let { JSON.parseObject(it) }

fun ItemInfo.getBooleanProperty(key: String, defaultValue: Boolean): Boolean = moduleInfo.getBooleanProperty(key, defaultValue)

fun ItemInfo.getIntProperty(key: String, defaultValue: Int): Int = moduleInfo.getIntProperty(key, defaultValue)

val ItemInfo.spanCount: Int
    get() = if (isError() || isEmpty() || "ListHeaderCell" == customCellType) {
        1
    } else {
        getIntProperty("spanCount", moduleInfo.modulePerLine ?: 1)
    }
